/*
 * Carries the object an entry held before and the one that replaced it to listeners, with the
 * XrefEntry itself as the EventObject source.
 */
package com.ixleza.pdfdoc.midlevel;

import java.util.EventObject;

/**
 * The object of a cross-reference entry was replaced.
 */
public class XrefObjChangedEvent extends EventObject {
    private static final long serialVersionUID = 1L;
    private final PdfObject oldValue;
    private final PdfObject newValue;

    public XrefObjChangedEvent(XrefEntry source, PdfObject oldValue, PdfObject newValue) {
        super(source);
        this.oldValue = oldValue;
        this.newValue = newValue;
    }

    public PdfObject getOldValue() {
        return oldValue;
    }

    public PdfObject getNewValue() {
        return newValue;
    }
}
