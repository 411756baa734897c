package com.ixleza.pdfdoc.generating.resourcehandling.fonts;

import com.ixleza.pdfdoc.PdfException;

public class IdentityMapper extends PdfFontEncoding {

    public IdentityMapper(String encodingName) {
        super(encodingName);
    }

    /**
     * <p>
     * <font color="#008b00"><b>Implementation detail: </b></font>
     * Public API.</p>
     * @return int
     */
    @Override
    public int getFirstChar() {
        return 0x00;
    }

    /**
     * <p>
     * <font color="#008b00"><b>Implementation detail: </b></font>
     * Public API.</p>
     * @return int
     */
    @Override
    public int getLastChar() {
        return 0xFF;
    }

    /**
     * <p>
     * <font color="#008b00"><b>Implementation detail: </b></font>
     * Public API.</p>
     * @param ch ch
     * @return String
     */
    @Override
    public String mapPdfCharToGlyphName(char ch) {
        throw new PdfException(STRINGS[0]);
    }

    /**
     * <p>
     * <font color="#008b00"><b>Implementation detail: </b></font>
     * Public API.</p>
     * @param glyphName glyphName
     * @return int
     */
    @Override
    public int mapGlyphNameToPdfChar(String glyphName) {
        throw new PdfException(STRINGS[1]);
    }

    /**
     * <p>
     * <font color="#008b00"><b>Implementation detail: </b></font>
     * Public API.</p>
     * @param pdfCode pdfCode
     * @return int
     */
    @Override
    public int mapPdfCharToUnicode(char pdfCode) {
        return (int)pdfCode;
    }

    /**
     * <p>
     * <font color="#008b00"><b>Implementation detail: </b></font>
     * Public API.</p>
     * @param str str
     * @param encoding encoding
     * @return String
     */
    @Override
    public String mapPdfStringToUnicode(String str, PdfTextEncoding encoding) {
        return str;
    }

    /**
     * This method should not be used. Unicode cannot be converted to an identity encoding.
     * The source for unicode strings and pdf strings should be the same.
     * @param unicodeChar An UTF-16 character in a unicode string.
     * @return An equivalent UTF-16 character.
     */
    @Override
    public int mapUnicodeToPdfChar(char unicodeChar) {
        return (int)unicodeChar;
    }

    /**
     * This method should not be used. Unicode cannot be converted to an identity encoding.
     * The source for unicode strings and pdf strings should be the same.
     * @param unicodeChar A unicode string.
     * @param encoding encoding
     * @return The resulting string.
     */
    @Override
    public String mapUnicodeToPdfString(String unicodeChar, PdfTextEncoding encoding) {
        return unicodeChar;
    }

    private static final String[] STRINGS;

    // Decodes the string table
    static {
        String[] encoded = {"", ""};
        STRINGS = new String[encoded.length];
        for (int x = 0; x < encoded.length; x++) {
            char[] chars = encoded[x].toCharArray();
            for (int y = 0; y < chars.length; y++) {
                int mask;
                switch (y % 5) {
                    case 0:
                        mask = 5;
                        break;
                    case 1:
                        mask = 69;
                        break;
                    case 2:
                        mask = 19;
                        break;
                    case 3:
                        mask = 121;
                        break;
                    default:
                        mask = 64;
                        break;
                }
                chars[y] = (char) (chars[y] ^ mask);
            }
            STRINGS[x] = new String(chars).intern();
        }
    }
}
