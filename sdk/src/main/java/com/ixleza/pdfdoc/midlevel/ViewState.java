/*
 * Holds a go-to destination as a PdfDestination and handles the D entry itself, both when reading
 * and when writing, while every other entry goes to ChainedAction.
 */
package com.ixleza.pdfdoc.midlevel;

import com.ixleza.internals.reflection.PropertyAccessor;

import java.io.IOException;
import java.util.HashMap;

/**
 * An action that shows a place of the document: its destination /D (a go-to action, or a destination
 * dictionary that holds only /D).
 */
public class ViewState extends ChainedAction {
    private PdfDestination d;

    @PdfProperty
    public PdfDestination getD() { return d; }
    public void setD(PdfDestination value) { d = value; }

    @Override
    protected void initializeProperty(PdfDocument2 document, String name, PropertyAccessor accessor, PropertyInfo info,
            PdfObject value, boolean isEncrypted, PdfDictionary dict, XrefEntry entry) {
        // The raw D object is wrapped together with the document and the entry being read, leaving
        // its resolution to PdfDestination.
        if (name.equals("D"))
            d = new PdfDestination(value, document, entry);
        else
            super.initializeProperty(document, name, accessor, info, value, isEncrypted, dict, entry);
    }

    @Override
    protected boolean writeCustomProperty(String name, Object value, PropertyInfo info,
            HashMap<String, PdfPropertyValue> written, XrefEntry ref, WriteContext context) throws IOException {
        if (!name.equals("D"))
            return super.writeCustomProperty(name, value, info, written, ref, context);
        // A null destination writes nothing, yet true is still returned so that the base class
        // doesn't write D a second time.
        if (d != null) {
            writeName(name, ref, context);
            d.toStream(ref, context);
            // A line break ends the entry after the destination's own output.
            context.getWriter().println();
        }
        return true;
    }
}
