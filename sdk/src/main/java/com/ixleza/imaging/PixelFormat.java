package com.ixleza.imaging;

/**
 * The layouts of a pixel in an {@link AtalaImage} (see {@link PixelFormatUtilities}). Colour
 * channels are stored blue first; channels of 16 bits are stored low byte first; indexed
 * pixels are packed most significant bits first.
 */
public enum PixelFormat {
    PIXEL_1BPP_INDEXED,
    PIXEL_4BPP_INDEXED,
    PIXEL_8BPP_INDEXED,
    PIXEL_8BPP_GRAYSCALE,
    PIXEL_16BPP_GRAYSCALE,
    PIXEL_16BPP_GRAYSCALE_ALPHA,
    PIXEL_24BPP_BGR,
    PIXEL_32BPP_BGR,
    PIXEL_32BPP_BGRA,
    PIXEL_32BPP_CMYK,
    PIXEL_48BPP_BGR,
    PIXEL_64BPP_BGRA
}
