/*
 * Maps the filter method code of a PNG header to its constant and back.
 */
package com.ixleza.imaging.codec.png;

/**
 * The filter method of a PNG header, with its code.
 */
public enum PngFilterMethod {
    ADAPTIVE(0);

    private final int value;

    PngFilterMethod(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * Only code 0 has a constant; any other code throws IllegalArgumentException.
     */
    public static PngFilterMethod fromInt(int value) {
        for (PngFilterMethod method : values())
            if (method.value == value)
                return method;
        throw new IllegalArgumentException("PNG filter method " + value);
    }
}
