package com.ixleza.pdfdoc.generating.resourcehandling.images;

/**
 * What an image compressor is asked it can do with an image.
 */
public enum ImageHandlingSkill {
    BilevelCompression, ColorSpaceConversion, Splitting
}
