package com.ixleza.pdfdoc.generating.color;

/**
 * The colour space family that the channels of a colour space resource (an ICC profile) stand in.
 */
public enum PdfColorSpaceType {
    DEVICE_GRAY, DEVICE_RGB, DEVICE_CMYK, LAB
}
