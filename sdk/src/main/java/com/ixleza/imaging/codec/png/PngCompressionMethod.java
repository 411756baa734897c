/*
 * Maps the compression method code of a PNG header to its constant and back.
 */
package com.ixleza.imaging.codec.png;

/**
 * The compression method of a PNG header, with its code.
 */
public enum PngCompressionMethod {
    FLATE(0);

    private final int value;

    PngCompressionMethod(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * Only code 0 has a constant; any other code throws IllegalArgumentException.
     */
    public static PngCompressionMethod fromInt(int value) {
        for (PngCompressionMethod method : values())
            if (method.value == value)
                return method;
        throw new IllegalArgumentException("PNG compression method " + value);
    }
}
