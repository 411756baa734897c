/*
 * Maps the colour type codes of a PNG header to constants and back.
 */
package com.ixleza.imaging.codec.png;

/**
 * The colour types of a PNG header, with their codes.
 */
public enum PngColorType {
    GRAYSCALE(0),
    RGB(2),
    PALETTED(3),
    GRAYSCALE_ALPHA(4),
    RGB_ALPHA(6);

    private final int value;

    PngColorType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * A linear scan over the constants; a code with no constant, such as 1 or 5, throws.
     */
    public static PngColorType fromInt(int value) {
        for (PngColorType type : values())
            if (type.value == value)
                return type;
        throw new IllegalArgumentException("PNG colour type " + value);
    }
}
