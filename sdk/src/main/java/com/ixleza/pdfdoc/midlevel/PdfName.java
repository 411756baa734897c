/*
 * Holds one name value, and fromString hands out one shared instance per value from a process-wide
 * concurrent map. Equality and hash go by the value, so instances made through the constructor
 * still match the pooled ones.
 */
package com.ixleza.pdfdoc.midlevel;

import java.util.concurrent.ConcurrentHashMap;

/**
 * A PDF name (written /Name). Names with the same value are one object (fromString).
 */
public class PdfName extends PdfObject {
    private static final ConcurrentHashMap<String, PdfName> names = new ConcurrentHashMap<String, PdfName>();
    private final String value;

    public PdfName(String value) {
        this.value = value;
    }

    public static PdfName fromString(String value) {
        PdfName name = names.get(value);
        if (name == null) {
            // putIfAbsent keeps whichever instance was stored first, and the re-read returns that
            // one, so racing threads get the same object.
            names.putIfAbsent(value, new PdfName(value));
            name = names.get(value);
        }
        return name;
    }

    public String getValue() {
        return value;
    }

    public String getName() {
        return value;
    }

    @Override
    public ObjectType getType() {
        return ObjectType.NAME;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof PdfName && ((PdfName) o).value.equals(value);
    }

    @Override
    public int hashCode() {
        return value.hashCode();
    }

    @Override
    public String toString() {
        return "/" + value;
    }
}
