package com.ixleza.imaging.internals;

/**
 * Numeric helpers.
 */
public final class MathUtils {
    private MathUtils() {
    }

    /** @return the value with its fraction cut off, towards zero */
    public static double trunc(double value) {
        return value < 0 ? Math.ceil(value) : Math.floor(value);
    }
}
