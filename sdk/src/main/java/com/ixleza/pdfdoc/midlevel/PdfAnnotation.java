/*
 * Holds an annotation's subtype, rectangle and contents, while the base class keeps the other
 * entries. Reading normalises /Rect and skips /Type, because getType always returns "Annot".
 * Writing sends Rect through the rectangle writer and leaves every other property to the base
 * class.
 */
package com.ixleza.pdfdoc.midlevel;

import com.ixleza.internals.reflection.PropertyAccessor;

import java.awt.geom.Rectangle2D;
import java.io.IOException;
import java.util.HashMap;

/**
 * Base of the annotation dictionaries: /Type /Annot, the kind (/Subtype), the rectangle on the page and the
 * text (/Contents); the other entries are kept as read.
 */
public class PdfAnnotation extends DelayableObject {
    private AnnotationSubType subtype;
    /**
     * The rectangle is all zero until it is set or read.
     */
    private Rectangle2D.Float rect = new Rectangle2D.Float(0, 0, 0, 0);
    private String contents;

    @PdfProperty(flags = 8)
    public String getType() { return "Annot"; }

    @PdfProperty(flags = 8)
    public AnnotationSubType getSubtype() { return subtype; }
    public void setSubtype(AnnotationSubType value) { subtype = value; }

    /**
     * This is the same as setSubtype, but it is final, so subclasses cannot change it.
     */
    public final void setAnnotSubType(AnnotationSubType value) { subtype = value; }

    @PdfProperty(flags = 8)
    public Rectangle2D.Float getRect() { return rect; }
    public void setRect(Rectangle2D.Float value) { rect = value; }

    @PdfProperty
    public String getContents() { return contents; }
    public void setContents(String value) { contents = value; }

    @Override
    protected void initializeProperty(PdfDocument2 document, String name, PropertyAccessor accessor, PropertyInfo info,
            PdfObject value, boolean isEncrypted, PdfDictionary dict, XrefEntry entry) {
        // A file's /Rect may name any two opposite corners; it is stored as the lower-left corner
        // plus a non-negative width and height. For example, [100 200 50 20] gives x 50, y 20,
        // width 50, height 180.
        if (name.equals("Rect")) {
            double[] r = (double[]) toValue(document, value, double[].class, entry);
            // An entry that doesn't convert to exactly four numbers leaves the rectangle as it
            // was.
            if (r != null && r.length == 4)
                rect = new Rectangle2D.Float((float) Math.min(r[0], r[2]), (float) Math.min(r[1], r[3]),
                        (float) Math.abs(r[2] - r[0]), (float) Math.abs(r[3] - r[1]));
        } else if (!name.equals("Type")) {
            // /Type is skipped because its value is fixed by getType.
            super.initializeProperty(document, name, accessor, info, value, isEncrypted, dict, entry);
        }
    }

    @Override
    protected boolean writeCustomProperty(String name, Object value, PropertyInfo info,
            HashMap<String, PdfPropertyValue> written, XrefEntry ref, WriteContext context) throws IOException {
        if (!name.equals("Rect"))
            return super.writeCustomProperty(name, value, info, written, ref, context);
        writeName(name, ref, context);
        rectangleFloatWriter(rect, ref, context, info);
        context.getWriter().println();
        return true;
    }
}
