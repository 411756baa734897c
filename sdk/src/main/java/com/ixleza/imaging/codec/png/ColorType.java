package com.ixleza.imaging.codec.png;

/**
 * How the PNG decoder's scanline converter treats a row's samples: GRAY gray levels of up to
 * 8 bits, INDEXED single samples of 16 bits (16-bit gray), PALETTE palette indices,
 * GRAYALPHA gray and alpha, RGB colour with or without alpha.
 */
public enum ColorType {
    GRAY,
    GRAYALPHA,
    INDEXED,
    PALETTE,
    RGB
}
