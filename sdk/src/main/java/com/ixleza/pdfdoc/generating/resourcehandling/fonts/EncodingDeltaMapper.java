package com.ixleza.pdfdoc.generating.resourcehandling.fonts;

import com.ixleza.pdfdoc.internals.OutputIntentList;
import com.ixleza.pdfdoc.midlevel.PdfName;
import com.ixleza.products.AtalaInternal;

/**
 * <p>
 * Used when the glyph encoding of a font is needed.</p>
 */
public class EncodingDeltaMapper extends CodePointGlyphNameMapper {
    private PdfFontEncoding baseMapper;
    private int[] codes;
    private String[] glyphNames;

    
    /**
     * Instantiates a new instance of the EncodingDeltaMapper.
     * @param deltaEncodingName The encoding name, or null to include the encoding delta values
     * with the base encoding rather than including them as a separate entry.
     * @param baseMapper A base mapper.
     * @param deltaCodes The increasing codes for the encoding delta.
     * @param deltaNames The names of the glyphs for the encoding delta.
     */
    public EncodingDeltaMapper(String deltaEncodingName, PdfFontEncoding baseMapper,
                               int[] deltaCodes, String[] deltaNames) {
        super(deltaEncodingName, deltaCodes, deltaNames);
        this.baseMapper = baseMapper;
        this.codes = deltaCodes;
        this.glyphNames = deltaNames;
    }
    
    /**
     * <p>
     * <font color="#008b00"><b>Implementation detail: </b></font>
     * Public API.</p>
     * @return int
     */
    @Override
    public int getFirstChar() {
        return Math.min(super.getFirstChar(), this.baseMapper.getFirstChar());
    }

    /**
     * <p>
     * <font color="#008b00"><b>Implementation detail: </b></font>
     * Public API.</p>
     * @return int
     */
    @Override
    public int getLastChar() {
        return Math.max(super.getLastChar(), this.baseMapper.getLastChar());
    }

    /**
     * <p>
     * <font color="#008b00"><b>Implementation detail: </b></font>
     * Public API.</p>
     * @return String
     */
    @Override
    public String getBaseEncoding() {
        return getEncodingName() == null ? this.baseMapper.getBaseEncoding() : null;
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
        String name = super.mapPdfCharToGlyphName(ch);
        
        // Names with this prefix have no mapping; otherwise fall back to the base mapper
        if (name != null && name.startsWith(STRINGS[0])) {
            return null;
        }
        name = super.mapPdfCharToGlyphName(ch);
        if (name == null) {
            name = this.baseMapper.mapPdfCharToGlyphName(ch);
        }
        return name;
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
        int code = -1;
        if (!glyphName.startsWith(STRINGS[1])) {
            code = super.mapGlyphNameToPdfChar(glyphName);
            if (code < 0) {
                code = this.baseMapper.mapGlyphNameToPdfChar(glyphName);
            }
        }
        return code;
    }
    
    @AtalaInternal
    OutputIntentList buildDifferencesArray() {
        OutputIntentList differences = new OutputIntentList();
        for (int x = 0; x < this.codes.length; x++) {
            // Ensure that differences list starts with first code point
            // or if we have to jump more than one, add a separate jump
            if (x == 0 || (codes[x] - codes[x-1]) > 1) {
                differences.add(codes[x]);
            }
            differences.add(PdfName.fromString(this.glyphNames[x]));
        }
        
        return differences;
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
                        mask = 103;
                        break;
                    case 1:
                        mask = 95;
                        break;
                    case 2:
                        mask = 56;
                        break;
                    case 3:
                        mask = 104;
                        break;
                    default:
                        mask = 99;
                        break;
                }
                chars[y] = (char) (chars[y] ^ mask);
            }
            STRINGS[x] = new String(chars).intern();
        }
    }
}
