/*
 * Backs pixel memory with a single byte array sized at construction, where scanline n starts at
 * offsetToFirstScanline + n * rowStride. The constructor validates its sizes, allocates the array
 * and reports the allocation to PixelMemoryTracker under a private key object;
 * disposeManagedResources reports the release under the same key. Accessors returned by
 * llGetPixelAccessor pass their reads and writes to llReadFromScanline and llWriteToScanline,
 * which copy bytes with System.arraycopy.
 */
package com.ixleza.imaging.memory;

public class ArrayPixelMemory extends PixelMemory {
    private byte[] pixels;
    long numBytes;
    int offsetToFirstScanline;
    int height;
    int rowStride;
    /**
     * A fresh Object per instance lets the tracker tell allocations apart even when their sizes
     * match; each clone gets its own key through the constructor.
     */
    Object trackingKey;
    
    private static final String[] messages;
    static {
        String[] s = new String[6];
        String[] ss = s;
        char[] cArr;
        String str = "";
        // The switch steps x from -1 to 4: the default branch fills slot 0, cases 0 to 4 fill
        // slots 1 to 5, and case 4 publishes the array and leaves the loop.
        int x = -1;
        decode:
        for(;;) {
            int y = x;
            cArr = str.toCharArray();
            for(int i = 0; i < cArr.length; ++i) {
                cArr[i] = (char) (((int) cArr[i]) ^ (i % 5 == 0 ? 112 : (i % 5 == 1 ? 26 : (i % 5 == 2 ? 74 : (i % 5 == 3 ? 90 : 8)))));
            }
            str = new String(cArr).intern();
            switch (y) {
                case 0: {
                    ss[1] = str;
                    ss = s;
                    str = "";
                    x = 1;
                    break;
                }
                case 1: {
                    ss[2] = str;
                    ss = s;
                    str = "";
                    x = 2;
                    break;
                }
                case 2: {
                    ss[3] = str;
                    ss = s;
                    str = "";
                    x = 3;
                    break;
                }
                case 3: {
                    ss[4] = str;
                    ss = s;
                    str = "";
                    x = 4;
                    break;
                }
                case 4: {
                    ss[5] = str;
                    messages = s;
                    break decode;
                }
                default: {
                    ss[0] = str;
                    ss = s;
                    str = "";
                    x = 0;
                }
            }
        }
    }

    public ArrayPixelMemory(long length, int height, int rowStride, int offsetToFirstScanline) {
        if (length <= 0)
        {
            throw new IllegalArgumentException(messages[0]);
        }

        // The array is indexed by int, so lengths at or above Integer.MAX_VALUE are rejected
        // before the cast below.
        if (length >= Integer.MAX_VALUE)
        {
            throw new IllegalArgumentException(messages[4]);
        }

        if (offsetToFirstScanline < 0)
        {
            throw new IllegalArgumentException(messages[3]);
        }
        // The offset must be a multiple of 4: 8 passes, while 6 fails because 6 & 3 is 2.
        if ((offsetToFirstScanline & 3) != 0)
        {
            throw new IllegalArgumentException(messages[5]);
        }
        if (height <= 0)
        {
            throw new IllegalArgumentException(messages[2]);
        }
        if (rowStride <= 0)
        {
            throw new IllegalArgumentException(messages[1]);
        }
        this.numBytes = length;
        this.height = height;
        this.rowStride = rowStride;
        this.offsetToFirstScanline = offsetToFirstScanline;
        // The cast is exact because length was checked to lie between 1 and Integer.MAX_VALUE - 1.
        this.pixels = new byte[(int) length];
        this.trackingKey = new Object();
        PixelMemoryTracker.getMemory().memoryAllocated(trackingKey, length);
    }
    
    public ArrayPixelMemory(int height, int rowStride) {
        // Packed layout with no leading offset: 100 rows of stride 400 give a 40000-byte array;
        // the long multiply keeps a large product from wrapping before the size check sees it.
        this((long) height * rowStride, height, rowStride, 0);
    }

    @Override
    protected void disposeManagedResources() {
        // A repeated call finds pixels null and returns, so the tracker hears about the release
        // only once.
        if (pixels == null) {
            return;
        }
        PixelMemoryTracker.getMemory().memoryFreed(trackingKey);
        pixels = null;
    }

    @Override
    protected void disposeUnmanagedResources() {
    }
    
    @Override
    protected int llGetHeight() { 
        return height;
    }

    @Override
    protected int llGetRowStride() {
        return rowStride;
    }
    
    @Override
    protected PixelAccessor llGetPixelAccessor(PixelMemory$PixelAccessorReleasedReceiver receiver) {
        return new ArrayPixelAccessor(this,receiver);
    }

    @Override
    protected PixelMemory llClone() {
        // Built through the public constructor so the copy is validated and tracked under its own
        // key; the new array is then replaced by a copy of this one's bytes.
        ArrayPixelMemory pm = new ArrayPixelMemory(numBytes,height,rowStride,offsetToFirstScanline);
        pm.pixels = pixels.clone();
        return pm;
    }
    
    public boolean llReadFromScanline(int index, int offset, byte[] buffer, int bufferOffset, int count) {
        // With offsetToFirstScanline 4, rowStride 400, index 2 and offset 12 the copy starts at
        // byte 816; bounds are left to System.arraycopy, which throws instead of returning false.
        index = offsetToFirstScanline + index * rowStride + offset;
        System.arraycopy(pixels,index,buffer,bufferOffset,count);
        return true;
    }
    
    public boolean llWriteToScanline(int index, int offset, byte[] buffer, int bufferOffset, int count) {
        index = offsetToFirstScanline + index * rowStride + offset;
        // Same addressing as the read, with source and destination swapped.
        System.arraycopy(buffer,bufferOffset,pixels,index,count);
        return true;
    }
}
