package com.ixleza.imaging.codec.pdf;

/**
 * The compression of the images that the PDF encoder writes; AUTO: the best one for each image's pixel
 * format.
 */
public enum PdfCompressionType {
    AUTO, NONE, CCITT_GROUP_4, RUN_LENGTH, LZW, FLATE, DCT, JPX, JBIG2
}
