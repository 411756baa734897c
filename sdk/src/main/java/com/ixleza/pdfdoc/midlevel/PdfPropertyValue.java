package com.ixleza.pdfdoc.midlevel;

/**
 * A value written under an entry name (the map of written entries that writeCustomProperty gets).
 */
public class PdfPropertyValue {
    private final Object value;

    public PdfPropertyValue(Object value) {
        this.value = value;
    }

    public Object getValue() {
        return value;
    }
}
