/*
 * An ordered list of PDF objects, filled from the given array at construction. It is read through
 * length and get; get throws for an index outside 0 to length-1.
 */
package com.ixleza.pdfdoc.midlevel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A PDF array.
 */
public class PdfArray extends PdfObject {
    private final List<PdfObject> items;

    public PdfArray(PdfObject[] items) {
        // The array is copied into a list of its own, so later changes to the caller's array don't
        // reach it.
        this.items = new ArrayList<PdfObject>(Arrays.asList(items));
    }

    public int length() {
        return items.size();
    }

    public PdfObject get(int index) {
        return items.get(index);
    }

    @Override
    public ObjectType getType() {
        return ObjectType.ARRAY;
    }
}
