/*
 * An immutable PDF boolean; toString gives the PDF keyword, true or false.
 */
package com.ixleza.pdfdoc.midlevel;

/**
 * A PDF boolean.
 */
public class PdfBoolean extends PdfObject {
    private final boolean value;

    public PdfBoolean(boolean value) {
        this.value = value;
    }

    public boolean getValue() {
        return value;
    }

    @Override
    public ObjectType getType() {
        return ObjectType.BOOLEAN;
    }

    @Override
    public String toString() {
        return Boolean.toString(value);
    }
}
