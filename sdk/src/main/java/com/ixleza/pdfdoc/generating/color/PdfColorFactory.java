package com.ixleza.pdfdoc.generating.color;

import java.awt.Color;

/**
 * Makes the device colours of generated content.
 */
public final class PdfColorFactory {
    private PdfColorFactory() {
    }

    /** A DeviceRGB colour of the red, green and blue of an AWT colour (its alpha is not used). */
    public static PdfColor fromColor(Color color) {
        return fromRgb(color.getRed() / 255.0, color.getGreen() / 255.0, color.getBlue() / 255.0);
    }

    /** A DeviceRGB colour; each channel 0..1. */
    public static PdfColor fromRgb(double red, double green, double blue) {
        return new ColorValue(red, green, blue);
    }

    /** A DeviceGray colour; 0 is black, 1 white. */
    public static PdfColor fromGray(double gray) {
        return new ColorValue(gray);
    }
}
