/*
 * Feeds an image to the PDF layer row by row. getRowCount gives the image height, and getRow turns
 * one scanline into PDF samples according to the layout. Each getRow call acquires its own pixel
 * accessor and disposes it in finally. invert only affects the default path, which serves AS_IS
 * and CMYK.
 */
package com.ixleza.joltimage.pdfdoc.bridge;

import com.ixleza.imaging.AtalaImage;
import com.ixleza.imaging.memory.PixelAccessor;
import com.ixleza.pdfdoc.midlevel.MLPixelSource;

/**
 * The pixels of an image as PDF samples, row by row, in a layout; bilevel rows inverted on request (an image
 * whose palette has white at index 0).
 */
public class PixelSource extends MLPixelSource {
    private final AtalaImage image;
    private final boolean invert;
    private final PixelLayout layout;

    public PixelSource(AtalaImage image, boolean invert, PixelLayout layout) {
        this.image = image;
        this.invert = invert;
        this.layout = layout;
    }

    @Override
    protected int getRowCount() {
        return image.getHeight();
    }

    @Override
    protected byte[] getRow(int index) {
        int width = image.getWidth();
        // Whole bytes per pixel, for example 24 bits → 3, 32 → 4, 48 → 6; sub-byte depths give 0
        // and take only the default path here.
        int bytesPerPixel = image.getColorDepth() / 8;
        PixelAccessor accessor = image.getPixelMemory().acquirePixelAccessor();
        try {
            byte[] row = accessor.acquireScanline(index);
            switch (layout) {
                case RGB: {
                    // BGR, BGRX or BGRA: the first three bytes reversed
                    byte[] rgb = new byte[width * 3];
                    for (int x = 0; x < width; x++) {
                        // Stepping by bytesPerPixel skips any fourth byte: B,G,R,A = 10,20,30,255
                        // becomes 30,20,10.
                        rgb[3 * x] = row[bytesPerPixel * x + 2];
                        rgb[3 * x + 1] = row[bytesPerPixel * x + 1];
                        rgb[3 * x + 2] = row[bytesPerPixel * x];
                    }
                    return rgb;
                }
                case SWAP_16: {
                    byte[] samples = new byte[width * bytesPerPixel];
                    // Swaps each byte pair, turning little-endian 16-bit samples into big-endian:
                    // 0x34,0x12 becomes 0x12,0x34.
                    for (int i = 0; i + 1 < samples.length; i += 2) {
                        samples[i] = row[i + 1];
                        samples[i + 1] = row[i];
                    }
                    return samples;
                }
                default: {
                    // Rounds the bits of a row up to whole bytes: width 10 at 1 bit gives (10+7)/8
                    // = 2 bytes, and at 8 bits 10 bytes. Scanline padding past that is dropped.
                    byte[] samples = new byte[(width * image.getColorDepth() + 7) / 8];
                    System.arraycopy(row, 0, samples, 0, samples.length);
                    if (invert) {
                        // Flips every bit, including unused pad bits in the last byte.
                        for (int i = 0; i < samples.length; i++)
                            samples[i] = (byte) ~samples[i];
                    }
                    return samples;
                }
            }
        } finally {
            accessor.dispose();
        }
    }
}
