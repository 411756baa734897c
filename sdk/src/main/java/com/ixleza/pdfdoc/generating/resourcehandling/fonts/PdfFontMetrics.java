package com.ixleza.pdfdoc.generating.resourcehandling.fonts;

import com.ixleza.pdfdoc.geometry.PdfBounds;
import com.ixleza.pdfdoc.geometry.PdfPoint;
import com.ixleza.pdfdoc.geometry.PdfTransform;

/**
 * The metrics of a font in glyph space (1000 units per em): ascent, descent (negative), leading, bounding box
 * and the advance of each character.
 */
public abstract class PdfFontMetrics {
    private double ascent;
    private double descent;
    private double leading;
    private PdfBounds fontBounds;

    public double getAscent() { return ascent; }
    protected void setAscent(double value) { ascent = value; }

    public double getDescent() { return descent; }
    protected void setDescent(double value) { descent = value; }

    public double getLeading() { return leading; }
    protected void setLeading(double value) { leading = value; }

    public PdfBounds getFontBounds() { return fontBounds; }
    protected void setFontBounds(PdfBounds value) { fontBounds = value; }

    /** @return the advance of the character, through the text transform */
    protected abstract PdfPoint getCharMetrics(char ch, PdfTransform textTransform);

    /** @return the advance of the text at the font size (in text space units) */
    public PdfPoint measureText(double fontSize, String text) {
        PdfTransform scale = PdfTransform.scale(fontSize / 1000.0, fontSize / 1000.0);
        double x = 0, y = 0;
        for (char ch : text.toCharArray()) {
            PdfPoint p = getCharMetrics(ch, scale);
            x += p.getX();
            y += p.getY();
        }
        return new PdfPoint(x, y);
    }
}
