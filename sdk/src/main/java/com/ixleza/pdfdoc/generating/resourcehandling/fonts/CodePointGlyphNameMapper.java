package com.ixleza.pdfdoc.generating.resourcehandling.fonts;

/**
 * <p>
 * A font encoding based on a table mapping code points to glyph names.</p>
 */
public class CodePointGlyphNameMapper extends PdfFontEncoding {
    private FontNameTable glyphTable;
    private int minChar;
    private int maxChar;
    
    /**
     * Instantiates a new instance of the CodePointGlyphNameMapper, based on the
     * given names and codes values.
     * @param encodingName The name of the encoding.
     * @param codes An array of code point values for the encoding.
     * @param names An array of glyph names for the encoding.
     */
    public CodePointGlyphNameMapper(String encodingName, int[] codes, String[] names) {
        super(encodingName);
        
        this.glyphTable = new FontNameTable(codes, names);
        
        minChar = 255;
        maxChar = 0;
        
        for (int code : codes) {
            if (code >= 0 && code < minChar) minChar = code;
            if (code >= 0 && code > maxChar) maxChar = code;
        }
    }

    /**
     * <p>
     * <font color="#008b00"><b>Implementation detail: </b></font>
     * Public API.</p>
     * @return int
     */
    @Override
    public int getFirstChar() {
        return minChar;
    }
    
    /**
     * <p>
     * <font color="#008b00"><b>Implementation detail: </b></font>
     * Public API.</p>
     * @return int
     */
    @Override
    public int getLastChar() {
        return maxChar;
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
        return this.glyphTable.fromInt(ch);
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
        return this.glyphTable.fromString(glyphName);
    }
}
