package com.ixleza.imaging.internals;

import com.ixleza.imaging.memory.PixelAccessor;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A view of the pixels of a 1-bit image through its pixel accessor: pixel (i, j) of the region
 * is the image's pixel (left + i * xStep, top + j * yStep). The accessor holds one scanline at
 * a time, so the region keeps copies of the last scanlines it read; pixels outside the image
 * (the padding bits after the image's width too) are 0.
 */
public class PixelRegion {
    private final PixelAccessor accessor;
    private final int width;
    private final int left;
    private final int top;
    private final int xStep;
    private final int yStep;
    private final Map<Integer, byte[]> lines;

    public PixelRegion(PixelAccessor accessor, int width, int left, int top, int xStep, int yStep,
            final int cachedLines) {
        this.accessor = accessor;
        this.width = width;
        this.left = left;
        this.top = top;
        this.xStep = xStep;
        this.yStep = yStep;
        this.lines = new LinkedHashMap<Integer, byte[]>(16, 0.75f, true) {
            private static final long serialVersionUID = 1L;

            @Override
            protected boolean removeEldestEntry(Map.Entry<Integer, byte[]> eldest) {
                return size() > cachedLines;
            }
        };
    }

    /** @return the bit (0 or 1) of the region's pixel */
    public int getPixel(int i, int j) {
        int x = left + i * xStep;
        int y = top + j * yStep;
        if (x < 0 || y < 0 || x >= width)
            return 0;
        byte[] line = line(y);
        if (line == null)
            return 0;
        return (line[x >> 3] >> (7 - (x & 7))) & 1;
    }

    private byte[] line(int y) {
        if (lines.containsKey(y))
            return lines.get(y);
        byte[] copy;
        try {
            copy = accessor.acquireScanline(y).clone();
        } catch (IndexOutOfBoundsException belowImage) {
            copy = null;
        }
        lines.put(y, copy);
        return copy;
    }
}
