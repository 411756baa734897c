/*
 * A mutable bundle of layout values for an allocator: total bytes, height, row stride, offset to
 * the first scanline and a zeroMemory flag. Nothing is validated here, so zero or negative values
 * are stored as given.
 */
package com.ixleza.imaging.memory;

public class PixelMemoryFactoryParameters {
    private long numBytes;
    private int height;
    private int rowStride;
    private int offsetToFirstScanline;
    private boolean zeroMemory;
    
    public PixelMemoryFactoryParameters(long numBytes, int height, int rowStride, int offsetToFirstScanline, boolean zeroMemory) {
        this.numBytes = numBytes;
        this.height = height;
        this.rowStride = rowStride;
        this.offsetToFirstScanline = offsetToFirstScanline;
        this.zeroMemory = zeroMemory;
    }

    public PixelMemoryFactoryParameters(long numBytes, int height, int rowStride) {
        // Defaults to no bytes before the first scanline and zeroMemory false.
        this(numBytes, height, rowStride, 0, false); 
    }
    
    public PixelMemoryFactoryParameters(int height, int rowStride) {
        // Packed size: height 600 with stride 2400 gives 1,440,000 bytes; widening to long keeps
        // large products from wrapping in int arithmetic.
        this((long) height * rowStride, height, rowStride);
    }
    
    public final long getNumBytes() {
        return numBytes;
    }
    
    /**
     * Changes only numBytes; height and rowStride keep their values, so the three need not agree
     * afterwards.
     */
    public final void setNumByte(long value) {
        this.numBytes = value;
    }
    
    public final int getHeight() {
        return height;
    }
    
    public final void setHeight(int value) {
        this.height = value;
    }
    
    public final int getRowStride() {
        return rowStride;
    }
    
    public final void setRowStride(int value) {
        this.rowStride = value;
    }
    
    public final int getOffsetToFirstScanline() {
        return offsetToFirstScanline;
    }
    
    public final void setOffsetToFirstScanline(int value) {
        this.offsetToFirstScanline = value;
    }
    
    public final boolean getZeroMemory() {
        return zeroMemory;
    }
    
    public final void setZeroMemory(boolean value) {
        this.zeroMemory = value;
    }
}
