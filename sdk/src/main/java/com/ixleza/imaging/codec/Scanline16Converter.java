package com.ixleza.imaging.codec;

/**
 * Turns 16-bit pixels of 5 bits blue, green and red (low byte first) into 24-bit BGR pixels.
 */
public class Scanline16Converter extends ScanlineConverter {

    public Scanline16Converter(ScanlineConverter next) {
        super(next);
    }

    @Override
    protected void convertScanline(byte[] source, byte[] destination) {
        int pixels = Math.min(source.length / 2, destination.length / 3);
        for (int i = 0; i < pixels; i++) {
            int value = (source[2 * i] & 0xff) | (source[2 * i + 1] & 0xff) << 8;
            destination[3 * i] = expand(value);
            destination[3 * i + 1] = expand(value >> 5);
            destination[3 * i + 2] = expand(value >> 10);
        }
    }

    private static byte expand(int fiveBits) {
        int v = fiveBits & 0x1f;
        return (byte) (v << 3 | v >> 2);
    }
}
