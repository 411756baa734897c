package com.ixleza.imaging.internals;

import com.ixleza.imaging.ProgressEventHandler;
import com.ixleza.imaging.imageprocessing.ImageRegionCommand;
import com.ixleza.imaging.imageprocessing.filters.IntegerMatrix;
import com.ixleza.imaging.memory.PixelAccessor;

/**
 * Binary morphology on 1-bit images, whose set bits (1) are the foreground.
 */
public class MorphoHelper {

    /** A mask with its size and the cell that lies on the pixel being computed. */
    public class MatrixRec {
        public final IntegerMatrix matrix;
        public final int nx;
        public final int ny;
        public final int cx;
        public final int cy;

        public MatrixRec(IntegerMatrix matrix, int nx, int ny, int cx, int cy) {
            this.matrix = matrix;
            this.nx = nx;
            this.ny = ny;
            this.cx = cx;
            this.cy = cy;
        }
    }

    /**
     * @return the mask, if each of its values is 0 (don't care) or 1 (must match)
     * @throws IllegalArgumentException with the message otherwise
     */
    public static IntegerMatrix checkMask(IntegerMatrix mask, String message) {
        if (mask != null)
            for (int r = 0; r < mask.getRows(); r++)
                for (int c = 0; c < mask.getColumns(); c++)
                    if (mask.getValue(r, c) != 0 && mask.getValue(r, c) != 1)
                        throw new IllegalArgumentException(message);
        return mask;
    }

    /**
     * Hit-or-miss transform: a destination pixel is set where every 1 of the foreground mask
     * lies on a foreground pixel of the source region and every 1 of the background mask on a
     * background pixel (pixels outside the source count as background).
     */
    public static void hitOrMiss(MatrixRec foreground, MatrixRec background, PixelRegion source,
            PixelAccessor destination, int width, int height, ProgressEventHandler progress,
            ImageRegionCommand command) {
        for (int y = 0; y < height; y++) {
            boolean[] hits = new boolean[width];
            for (int x = 0; x < width; x++)
                hits[x] = matches(foreground, source, x, y, 1) && matches(background, source, x, y, 0);
            byte[] line = destination.acquireScanline(y);
            for (int x = 0; x < width; x++) {
                int bit = 0x80 >> (x & 7);
                line[x >> 3] = (byte) (hits[x] ? line[x >> 3] | bit : line[x >> 3] & ~bit);
            }
        }
    }

    private static boolean matches(MatrixRec mask, PixelRegion source, int x, int y, int wanted) {
        for (int r = 0; r < mask.ny; r++)
            for (int c = 0; c < mask.nx; c++)
                if (mask.matrix.getValue(r, c) == 1 && source.getPixel(x + c - mask.cx, y + r - mask.cy) != wanted)
                    return false;
        return true;
    }
}
