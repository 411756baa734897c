package com.ixleza.pdfdoc.generating.resourcehandling.fonts;

/**
 * The encoding of a simple font: codes (first to last char) to glyph names and back, and to Unicode through
 * the glyph names (uniXXXX names, and names of one character).
 */
public abstract class PdfFontEncoding {
    private final String encodingName;

    public PdfFontEncoding(String encodingName) {
        this.encodingName = encodingName;
    }

    public String getEncodingName() {
        return encodingName;
    }

    /** @return the name of the encoding the font's /Encoding is based on */
    public String getBaseEncoding() {
        return encodingName;
    }

    public abstract int getFirstChar();

    public abstract int getLastChar();

    /** @return the glyph name of a code, or null */
    public abstract String mapPdfCharToGlyphName(char ch);

    /** @return the code of a glyph name, or -1 */
    public abstract int mapGlyphNameToPdfChar(String glyphName);

    /** @return the Unicode value of a code, or -1 */
    public int mapPdfCharToUnicode(char pdfCode) {
        String name = mapPdfCharToGlyphName(pdfCode);
        if (name == null)
            return -1;
        if (name.length() == 1)
            return name.charAt(0);
        if (name.length() == 7 && name.startsWith("uni")) {
            try {
                return Integer.parseInt(name.substring(3), 16);
            } catch (NumberFormatException e) {
                return -1;
            }
        }
        return -1;
    }

    /** @return the code of a Unicode value, or -1 */
    public int mapUnicodeToPdfChar(char unicodeChar) {
        for (int c = getFirstChar(); c <= getLastChar(); c++) {
            if (mapPdfCharToUnicode((char) c) == unicodeChar)
                return c;
        }
        return -1;
    }

    /** @return the text of a string of codes (codes without Unicode value left out) */
    public String mapPdfStringToUnicode(String str, PdfTextEncoding encoding) {
        StringBuilder s = new StringBuilder();
        for (char c : str.toCharArray()) {
            int u = mapPdfCharToUnicode(c);
            if (u >= 0)
                s.append((char) u);
        }
        return s.toString();
    }

    /** @return the codes of a text (characters without code left out) */
    public String mapUnicodeToPdfString(String unicodeChars, PdfTextEncoding encoding) {
        StringBuilder s = new StringBuilder();
        for (char c : unicodeChars.toCharArray()) {
            int code = mapUnicodeToPdfChar(c);
            if (code >= 0)
                s.append((char) code);
        }
        return s.toString();
    }
}
