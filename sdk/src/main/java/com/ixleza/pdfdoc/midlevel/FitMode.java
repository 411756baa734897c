package com.ixleza.pdfdoc.midlevel;

/**
 * How a destination shows its page (the second element of a destination array).
 */
public enum FitMode {
    XYZ("XYZ"),
    FIT("Fit"),
    FIT_H("FitH"),
    FIT_V("FitV"),
    FIT_R("FitR"),
    FIT_B("FitB"),
    FIT_BH("FitBH"),
    FIT_BV("FitBV");

    private final String pdfName;

    FitMode(String pdfName) {
        this.pdfName = pdfName;
    }

    /** @return the mode of a PDF name, or null */
    public Object valueof(String name) {
        for (FitMode mode : values()) {
            if (mode.pdfName.equals(name))
                return mode;
        }
        return null;
    }

    @Override
    public String toString() {
        return pdfName;
    }
}
