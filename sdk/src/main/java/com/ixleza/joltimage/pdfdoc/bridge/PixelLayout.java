package com.ixleza.joltimage.pdfdoc.bridge;

/**
 * How the pixels of an image are given as PDF samples: the bytes as stored (gray, indexed, bilevel),
 * 16 bit samples in big-endian order, RGB from BGR(A) pixels (alpha dropped), CMYK as stored.
 */
public enum PixelLayout {
    AS_IS, SWAP_16, RGB, CMYK
}
