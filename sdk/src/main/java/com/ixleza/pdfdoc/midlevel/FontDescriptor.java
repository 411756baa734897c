/*
 * Holds a font descriptor's name, bounding box and vertical metrics as properties, and converts
 * the bounding box between the PDF array of corners [llx lly urx ury] and a Rectangle2D of origin,
 * width and height. initializeProperty reads FontBBox itself and skips Type, and hands every other
 * entry to the superclass. writeCustomProperty writes FontBBox back as its corners and leaves
 * other names to the superclass.
 */
package com.ixleza.pdfdoc.midlevel;

import com.ixleza.internals.reflection.PropertyAccessor;

import java.awt.geom.Rectangle2D;
import java.io.IOException;
import java.util.HashMap;

/**
 * A font descriptor: the font's name, bounding box and vertical metrics (glyph space); other entries kept as
 * read.
 */
public class FontDescriptor extends DelayableObject {
    private String fontName;
    /**
     * Starts as an empty rectangle, so a descriptor written without a box gets [0 0 0 0].
     */
    private Rectangle2D.Double fontBBox = new Rectangle2D.Double();
    private double ascent;
    private double descent;
    private double leading;

    @PdfProperty(flags = 8)
    public String getType() { return "FontDescriptor"; }

    @PdfProperty(flags = 8)
    public String getFontName() { return fontName; }
    public void setFontName(String value) { fontName = value; }

    @PdfProperty(flags = 8)
    public Rectangle2D.Double getFontBBox() { return fontBBox; }
    public void setFontBBox(Rectangle2D.Double value) { fontBBox = value; }

    @PdfProperty(flags = 8)
    public double getAscent() { return ascent; }
    public void setAscent(double value) { ascent = value; }

    @PdfProperty(flags = 8)
    public double getDescent() { return descent; }
    public void setDescent(double value) { descent = value; }

    @PdfProperty
    public double getLeading() { return leading; }
    public void setLeading(double value) { leading = value; }

    @Override
    protected void initializeProperty(PdfDocument2 document, String name, PropertyAccessor accessor, PropertyInfo info,
            PdfObject value, boolean isEncrypted, PdfDictionary dict, XrefEntry entry) {
        if (name.equals("FontBBox")) {
            double[] r = (double[]) toValue(document, value, double[].class, entry);
            // The array [-10 -200 1000 900] gives x -10, y -200, width 1010 and height 1100; an
            // array of any other length keeps the earlier rectangle.
            if (r != null && r.length == 4)
                fontBBox = new Rectangle2D.Double(r[0], r[1], r[2] - r[0], r[3] - r[1]);
        } else if (!name.equals("Type")) {
            super.initializeProperty(document, name, accessor, info, value, isEncrypted, dict, entry);
        }
    }

    @Override
    protected boolean writeCustomProperty(String name, Object value, PropertyInfo info,
            HashMap<String, PdfPropertyValue> written, XrefEntry ref, WriteContext context) throws IOException {
        if (!name.equals("FontBBox"))
            return super.writeCustomProperty(name, value, info, written, ref, context);
        writeName(name, ref, context);
        // getMaxX and getMaxY are origin plus size, so the example rectangle is written back as
        // [-10 -200 1000 900].
        writeArray(new double[] { fontBBox.getMinX(), fontBBox.getMinY(), fontBBox.getMaxX(), fontBBox.getMaxY() },
                ref, context, info);
        context.getWriter().println();
        return true;
    }
}
