/*
 * An outline item, adding a title, links to its parent and neighbours, an action, a destination, a
 * colour and style flags to the First, Last and Count it inherits. isLink adds Parent, Prev and
 * Next to the links the inherited reading skips, because the parent's loading of its children sets
 * them on the shared item objects. C is converted between a PDF array of three components from 0
 * to 1 and a Color, both when read and when written.
 */
package com.ixleza.pdfdoc.midlevel;

import com.ixleza.internals.reflection.PropertyAccessor;

import java.awt.Color;
import java.io.IOException;
import java.util.HashMap;

/**
 * An outline item (bookmark): title, links to its parent and neighbours, its children (as the outline
 * dictionary), action or destination, colour (/C, RGB) and style flags (/F: 1 italic, 2 bold).
 */
public class MLPdfOutlineItem extends MLPdfOutlineParent {
    private String title;
    private MLPdfOutlineParent parent;
    private MLPdfOutlineItem prev;
    private MLPdfOutlineItem next;
    private ChainedAction a;
    private Object dest;
    private Color c;
    private int f;

    @PdfProperty(flags = 8)
    public String getTitle() { return title; }
    public void setTitle(String value) { title = value; }

    @PdfProperty(flags = 1)
    public MLPdfOutlineParent getParent() { return parent; }
    public void setParent(MLPdfOutlineParent value) { parent = value; }

    @PdfProperty(flags = 1)
    public MLPdfOutlineItem getPrev() { return prev; }
    public void setPrev(MLPdfOutlineItem value) { prev = value; }

    @PdfProperty(flags = 1)
    public MLPdfOutlineItem getNext() { return next; }
    public void setNext(MLPdfOutlineItem value) { next = value; }

    @PdfProperty(version = 1.1)
    public ChainedAction getA() { return a; }
    public void setA(ChainedAction value) { a = value; }

    @PdfProperty
    public Object getDest() { return dest; }
    public void setDest(Object value) { dest = value; }

    @PdfProperty(version = 1.4)
    public Color getC() { return c; }
    public void setC(Color value) { c = value; }

    @PdfProperty(version = 1.4)
    public int getF() { return f; }
    public void setF(int value) { f = value; }

    @Override
    boolean isLink(String name) {
        // Reading these entries as properties would replace the objects that the parent's chain
        // loading links together.
        return super.isLink(name) || name.equals("Parent") || name.equals("Prev") || name.equals("Next");
    }

    @Override
    protected void initializeProperty(PdfDocument2 document, String name, PropertyAccessor accessor, PropertyInfo info,
            PdfObject value, boolean isEncrypted, PdfDictionary dict, XrefEntry entry) {
        if (name.equals("C")) {
            double[] rgb = (double[]) toValue(document, value, double[].class, entry);
            // [1 0 0] gives red; an array of any other length leaves c unset, and a component
            // outside 0–1 makes the Color constructor throw IllegalArgumentException.
            if (rgb != null && rgb.length == 3)
                c = new Color((float) rgb[0], (float) rgb[1], (float) rgb[2]);
            // Returning here keeps C out of the superclass reading.
            return;
        }
        super.initializeProperty(document, name, accessor, info, value, isEncrypted, dict, entry);
    }

    @Override
    protected boolean writeCustomProperty(String name, Object value, PropertyInfo info,
            HashMap<String, PdfPropertyValue> written, XrefEntry ref, WriteContext context) throws IOException {
        // Unlike FontDescriptor, other names are not passed to the superclass; false leaves them
        // to the default writing.
        if (!name.equals("C"))
            return false;
        // black is the default colour
        if (c != null && c.getRGB() != Color.BLACK.getRGB()) {
            // The components are floats from 0 to 1, so new Color(255, 0, 0) is written as [1 0
            // 0].
            float[] rgb = c.getRGBColorComponents(null);
            writeName(name, ref, context);
            writeObject(new double[] { rgb[0], rgb[1], rgb[2] }, ref, context, info);
            context.getWriter().println();
        }
        // Returns true even when nothing was written, so the default writing never writes C
        // itself.
        return true;
    }
}
