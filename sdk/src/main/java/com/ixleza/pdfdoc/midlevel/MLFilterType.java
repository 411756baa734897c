package com.ixleza.pdfdoc.midlevel;

/**
 * The standard filters of PDF streams; toString is the filter's PDF name.
 */
public enum MLFilterType {
    ASCII_HEX_DECODE("ASCIIHexDecode"), ASCII_85_DECODE("ASCII85Decode"), LZW_DECODE("LZWDecode"),
    FLATE_DECODE("FlateDecode"), RUN_LENGTH_DECODE("RunLengthDecode"), CCITT_FAX_DECODE("CCITTFaxDecode"),
    JBIG2_DECODE("JBIG2Decode"), DCT_DECODE("DCTDecode"), JPX_DECODE("JPXDecode"), CRYPT("Crypt");

    private final String pdfName;

    MLFilterType(String pdfName) {
        this.pdfName = pdfName;
    }

    /** @return the filter of the PDF name (or its abbreviation in inline images), null for an unknown name */
    public MLFilterType valueof(String name) {
        for (MLFilterType filter : values()) {
            if (filter.pdfName.equals(name))
                return filter;
        }
        String[][] abbreviations = { { "AHx", "ASCIIHexDecode" }, { "A85", "ASCII85Decode" }, { "LZW", "LZWDecode" },
                { "Fl", "FlateDecode" }, { "RL", "RunLengthDecode" }, { "CCF", "CCITTFaxDecode" }, { "DCT", "DCTDecode" } };
        for (String[] a : abbreviations) {
            if (a[0].equals(name))
                return valueof(a[1]);
        }
        return null;
    }

    @Override
    public String toString() {
        return pdfName;
    }
}
