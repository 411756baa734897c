/*
 * Maps the interlace method code of a PNG header to its constant and back.
 */
package com.ixleza.imaging.codec.png;

/**
 * The interlace method of a PNG header, with its code.
 */
public enum PngInterlaceMethod {
    NONE(0),
    ADAM7(1);

    private final int value;

    PngInterlaceMethod(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * Code 0 gives NONE and code 1 gives ADAM7; any other code throws.
     */
    public static PngInterlaceMethod fromInt(int value) {
        for (PngInterlaceMethod method : values())
            if (method.value == value)
                return method;
        throw new IllegalArgumentException("PNG interlace method " + value);
    }
}
