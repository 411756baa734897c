/*
 * Holds a PDF number as a double plus a flag telling whether it was built from an int, so toString
 * prints integers without a decimal point while reals keep Double's form.
 */
package com.ixleza.pdfdoc.midlevel;

/**
 * A PDF number, integer or real.
 */
public class PdfNumber extends PdfObject {
    private final double value;
    private final boolean isInt;

    public PdfNumber(double value) {
        this.value = value;
        this.isInt = false;
    }

    public PdfNumber(int value) {
        this.value = value;
        this.isInt = true;
    }

    public double getValue() {
        return value;
    }

    public boolean isInt() {
        return isInt;
    }

    /**
     * Casting to long drops the fraction toward zero, so 3.9 gives 3 and -3.9 gives -3.
     */
    public long getIValue() {
        return (long) value;
    }

    @Override
    public ObjectType getType() {
        return ObjectType.NUMBER;
    }

    @Override
    public String toString() {
        return isInt ? Long.toString((long) value) : Double.toString(value);
    }
}
