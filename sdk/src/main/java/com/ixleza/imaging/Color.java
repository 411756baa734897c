/*
 * Packs the four channels into one int, alpha in the top byte; the constructor masks each channel
 * to its low 8 bits, so out-of-range values wrap rather than fail, and an instance never changes.
 */
package com.ixleza.imaging;

import java.io.Serializable;

/**
 * A colour of 8-bit alpha, red, green and blue channels.
 */
public final class Color implements Serializable {
    private static final long serialVersionUID = 1L;
    private final int argb;

    public Color(int r, int g, int b) {
        this(255, r, g, b);
    }

    public Color(int a, int r, int g, int b) {
        this.argb = (a & 0xff) << 24 | (r & 0xff) << 16 | (g & 0xff) << 8 | (b & 0xff);
    }

    public static Color FromARGB(int argb) {
        // Alpha is shifted with >>> so 0x80FF0000 gives alpha 128 and red 255, never a negative
        // value; the constructor masks the rest.
        return new Color(argb >>> 24, argb >> 16, argb >> 8, argb);
    }

    public static Color fromAwtColor(java.awt.Color color) {
        return FromARGB(color.getRGB());
    }

    public int getA() {
        return argb >>> 24;
    }

    public int getR() {
        return (argb >> 16) & 0xff;
    }

    public int getG() {
        return (argb >> 8) & 0xff;
    }

    public int getB() {
        return argb & 0xff;
    }

    /** @return the colour as one int, alpha in the top byte */
    public int toARGB() {
        return argb;
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof Color && ((Color) obj).argb == argb;
    }

    @Override
    public int hashCode() {
        return argb;
    }
}
