package com.ixleza.pdfdoc.generating.resourcehandling.fonts;

/**
 * A font of a generated document: its name and metrics.
 */
public class PdfFontResource {
    private final String fontName;
    private final PdfFontMetrics metrics;

    public PdfFontResource(String fontName, PdfFontMetrics metrics) {
        this.fontName = fontName;
        this.metrics = metrics;
    }

    public final String getFontName() { return fontName; }
    public final PdfFontMetrics getMetrics() { return metrics; }
}
