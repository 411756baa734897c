package com.ixleza.imaging.codec.tiff;

/**
 * The byte order of a TIFF file: INTEL ("II", low byte first) or MAC ("MM", high byte first).
 */
public enum TiffByteOrder {
    INTEL,
    MAC
}
