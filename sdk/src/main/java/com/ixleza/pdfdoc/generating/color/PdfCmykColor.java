package com.ixleza.pdfdoc.generating.color;

/**
 * A colour in the device CMYK colour space.
 */
public class PdfCmykColor extends ColorValue {
    private static final long serialVersionUID = 1L;

    public PdfCmykColor(double cyan, double magenta, double yellow, double black) {
        super(cyan, magenta, yellow, black);
    }
}
