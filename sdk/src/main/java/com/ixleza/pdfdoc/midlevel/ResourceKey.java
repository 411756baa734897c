package com.ixleza.pdfdoc.midlevel;

/**
 * The categories of a resource dictionary (/Font, /XObject ...), by their PDF names.
 */
public enum ResourceKey {
    EXT_G_STATE("ExtGState"), COLOR_SPACE("ColorSpace"), PATTERN("Pattern"), SHADING("Shading"), X_OBJECT("XObject"),
    FONT("Font"), PROPERTIES("Properties");

    private final String pdfName;

    ResourceKey(String pdfName) {
        this.pdfName = pdfName;
    }

    public String getPdfName() {
        return pdfName;
    }
}
