package com.ixleza.imaging;

/**
 * The predefined palettes: two entries black and white, or 256 shades of gray.
 */
public enum PaletteType {
    BLACK_AND_WHITE, GRAYSCALE
}
