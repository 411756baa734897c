package com.ixleza.pdfdoc.generating.resourcehandling.images;

/**
 * The filter that the data of an image in a generated document is compressed with.
 */
public enum PdfImageCodec {
    NONE, FLATE, LZW, DCT, JPX, JBIG2, CCITT_GROUP_4
}
