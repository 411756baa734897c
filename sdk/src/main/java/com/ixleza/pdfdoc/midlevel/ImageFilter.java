package com.ixleza.pdfdoc.midlevel;

/**
 * The compression of an image's data in a PDF document.
 */
public enum ImageFilter {
    NONE, CCITT_GROUP_4, RUN_LENGTH, LZW, FLATE, DCT, JPX, JBIG2
}
