package com.ixleza.pdfdoc;

/**
 * The clockwise rotation of a page when it is shown (the page's /Rotate).
 */
public enum PdfPageRotation {
    NONE(0),
    CLOCKWISE_90(90),
    CLOCKWISE_180(180),
    CLOCKWISE_270(270);

    private final int degrees;

    PdfPageRotation(int degrees) {
        this.degrees = degrees;
    }

    public int getDegrees() {
        return degrees;
    }

    /** @return the rotation of /Rotate degrees (any multiple of 90) */
    public static PdfPageRotation fromDegrees(int degrees) {
        return values()[((degrees / 90) % 4 + 4) % 4];
    }
}
