package com.ixleza.pdfdoc.midlevel;

import com.ixleza.internals.reflection.PropertyAccessor;

import java.util.HashSet;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The outline dictionary (the catalog's /Outlines): its first and last top level items and the count of the
 * open items. Read from a file, the chain of items from /First along /Next is loaded at once, each item with
 * its own children, so that items are the same objects wherever they are linked.
 */
public class MLPdfOutlineParent extends DelayableObject {
    private MLPdfOutlineItem first;
    private MLPdfOutlineItem last;
    private int count;

    @PdfProperty(flags = 1)
    public MLPdfOutlineItem getFirst() { return first; }
    public void setFirst(MLPdfOutlineItem value) { first = value; }

    @PdfProperty(flags = 1)
    public MLPdfOutlineItem getLast() { return last; }
    public void setLast(MLPdfOutlineItem value) { last = value; }

    @PdfProperty
    public int getCount() { return count; }
    public void setCount(int value) { count = value; }

    /** Sets the count to the number of visible items below: each child and the children of the open ones. */
    public void calculateCount() {
        int n = 0;
        for (MLPdfOutlineItem item = first; item != null; item = item == last ? null : item.getNext())
            n += 1 + Math.max(0, item.getCount());
        count = n;
    }

    @Override
    protected void initializeProperty(PdfDocument2 document, String name, PropertyAccessor accessor, PropertyInfo info,
            PdfObject value, boolean isEncrypted, PdfDictionary dict, XrefEntry entry) {
        if (name.equals("First")) {
            loadChildren(document, value, entry);
        } else if (!isLink(name)) {
            super.initializeProperty(document, name, accessor, info, value, isEncrypted, dict, entry);
        }
    }

    /** @return true for the entries that link items (set when the chain of children is loaded) */
    boolean isLink(String name) {
        return name.equals("Last");
    }

    private void loadChildren(PdfDocument2 document, PdfObject value, XrefEntry entry) {
        HashSet<XrefEntry> seen = new HashSet<XrefEntry>();
        MLPdfOutlineItem prev = null;
        while (value != null) {
            AtomicReference<XrefEntry> ref = new AtomicReference<XrefEntry>(entry);
            PdfObject obj = document.dereferenceFileObjectIfNeeded(value, ref);
            if (!(obj instanceof PdfDictionary) || !seen.add(ref.get()))
                break;
            MLPdfOutlineItem item = fromFilePdfDict(document, (PdfDictionary) obj, MLPdfOutlineItem.class, ref.get());
            document.addLoadedObject(item, ref.get());
            item.setParent(this);
            if (prev == null) {
                first = item;
            } else {
                prev.setNext(item);
                item.setPrev(prev);
            }
            prev = item;
            value = ((PdfDictionary) obj).get("Next");
        }
        last = prev;
    }
}
