package com.ixleza.pdfdoc.generating.resourcehandling.images;

/**
 * The colour space of the pixels of an image.
 */
public enum PdfImageColorSpace {
    GRAY, RGB, CMYK, PALETTED
}
