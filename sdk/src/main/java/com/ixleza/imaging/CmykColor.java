package com.ixleza.imaging;

/**
 * The cyan, magenta, yellow and black channels of a colour.
 */
public final class CmykColor {
    private final int c;
    private final int m;
    private final int y;
    private final int k;

    public CmykColor(Color color) {
        // colorRgbToCmyk gives the channels in the alpha, red, green and blue slots
        Color cmyk = ColorConversions.colorRgbToCmyk(color, null);
        this.c = cmyk.getA();
        this.m = cmyk.getR();
        this.y = cmyk.getG();
        this.k = cmyk.getB();
    }

    public int getC() {
        return c;
    }

    public int getM() {
        return m;
    }

    public int getY() {
        return y;
    }

    public int getK() {
        return k;
    }
}
