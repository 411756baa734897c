package com.ixleza.imaging.codec.tiff;

/**
 * An array of unsigned bytes that TIFF numbers are copied into.
 */
public class UByteArray {
    private final byte[] bytes;

    public UByteArray(int size) {
        this.bytes = new byte[size];
    }

    public byte[] getBytes() {
        return bytes;
    }
}
