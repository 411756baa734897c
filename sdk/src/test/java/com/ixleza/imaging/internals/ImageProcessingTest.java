/*
 * Tests resampling and hit-or-miss morphology on AtalaImage pixel memory. Each test writes pixels
 * straight through a PixelAccessor, runs them through a FilterRegistry resample filter or
 * MorphoHelper.hitOrMiss, and reads the result back through toBufferedImage to compare it value by
 * value. Every accessor acquired here is disposed before the image is converted and read.
 */
package com.ixleza.imaging.internals;

import static org.junit.Assert.assertEquals;

import com.ixleza.imaging.AtalaImage;
import com.ixleza.imaging.PixelFormat;
import com.ixleza.imaging.imageprocessing.ResampleMethod;
import com.ixleza.imaging.imageprocessing.filters.IntegerMatrix;
import com.ixleza.imaging.internals.resample.FilterRegistry;
import com.ixleza.imaging.memory.PixelAccessor;

import java.awt.image.BufferedImage;

import org.junit.Test;

/**
 * Resizing through FilterRegistry's filters, and the hit-or-miss morphology that
 * DocumentHitOrMissCommand (whose constructor stops at the licence check) hands on to.
 */
public class ImageProcessingTest {

    /**
     * Builds an 8-bit grayscale image whose width comes from the first row, so all rows must be at
     * least that long. Each value is cast to a byte, so 200 is stored as a negative byte; the box
     * test below reads it back as 200, so the round trip is unsigned.
     */
    static AtalaImage gray(int[][] rows) {
        AtalaImage image = new AtalaImage(rows[0].length, rows.length, PixelFormat.PIXEL_8BPP_GRAYSCALE);
        PixelAccessor pa = image.getPixelMemory().acquirePixelAccessor();
        for (int y = 0; y < rows.length; y++)
            for (int x = 0; x < rows[0].length; x++)
                pa.acquireScanline(y)[x] = (byte) rows[y][x];
        pa.dispose();
        return image;
    }

    @Test
    public void everyFilterResizesAndKeepsFlatColour() {
        // A single flat colour makes any weighted average of neighbours equal that colour, so
        // every filter must reproduce 0x3c8cdc exactly. A kernel whose weights did not total one
        // would shift it.
        BufferedImage flat = new BufferedImage(9, 7, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < 7; y++)
            for (int x = 0; x < 9; x++)
                flat.setRGB(x, y, 0x3c8cdc);
        AtalaImage source = AtalaImage.fromBufferedImage(flat);
        for (ResampleMethod method : ResampleMethod.values()) {
            // The first size stretches the width (9 to 20) and shrinks the height (7 to 3), and
            // the second does the opposite (9 to 4, 7 to 16), so each filter is checked both ways
            // on both axes.
            for (int[] size : new int[][] { { 20, 3 }, { 4, 16 } }) {
                AtalaImage resized = FilterRegistry.getFilter(method).resample(source, size[0], size[1]);
                assertEquals(size[0], resized.getWidth());
                assertEquals(size[1], resized.getHeight());
                BufferedImage out = resized.toBufferedImage();
                for (int y = 0; y < size[1]; y++)
                    for (int x = 0; x < size[0]; x++)
                        assertEquals(method + " " + x + "," + y, 0x3c8cdc, out.getRGB(x, y) & 0xffffff);
            }
        }
    }

    @Test
    public void boxFilterHalvingAverages() {
        // Halving 4x2 to 2x1 makes each output pixel the mean of a 2x2 block: (0+100+0+100)/4 = 50
        // and (200+50+200+50)/4 = 125.
        AtalaImage half = FilterRegistry.getFilter(ResampleMethod.BOX_FILTER)
                .resample(gray(new int[][] { { 0, 100, 200, 50 }, { 0, 100, 200, 50 } }), 2, 1);
        BufferedImage out = half.toBufferedImage();
        assertEquals(50, out.getRaster().getSample(0, 0, 0));
        assertEquals(125, out.getRaster().getSample(1, 0, 0));
        // The horizontal resolution scales with the width, here 2 of 4, so the expected 48 implies
        // a source resolution of 96.
        assertEquals(48, half.getResolution().getX(), 0);
    }

    @Test
    public void hitOrMissFindsIsolatedPixels() {
        // In this 1-bit format the leftmost pixel is the high bit of each byte, and a 10-pixel row
        // takes two bytes. So byte 1 covers x = 8 to 15, and 0x7f sets x = 9 together with the six
        // bits past the width.
        AtalaImage source = new AtalaImage(10, 6, PixelFormat.PIXEL_1BPP_INDEXED);
        PixelAccessor pa = source.getPixelMemory().acquirePixelAccessor();
        pa.acquireScanline(0)[0] = (byte) 0x80; // (0,0): alone, at the corner
        pa.acquireScanline(2)[0] = (byte) 0x10; // (3,2): alone
        pa.acquireScanline(4)[0] = (byte) 0x06; // (5,4) and (6,4): a pair
        pa.acquireScanline(5)[1] = (byte) 0x7f; // (9,5): alone, at the far corner; padding set as after inverting
        pa.dispose();
        // checkMask refuses any value other than 0 or 1. With these two masks, a hit needs the
        // centre pixel set and all eight neighbours clear.
        IntegerMatrix foreground = MorphoHelper.checkMask(
                new IntegerMatrix(new int[][] { { 0, 0, 0 }, { 0, 1, 0 }, { 0, 0, 0 } }), "foreground");
        IntegerMatrix background = MorphoHelper.checkMask(
                new IntegerMatrix(new int[][] { { 1, 1, 1 }, { 1, 0, 1 }, { 1, 1, 1 } }), "background");

        // as DocumentHitOrMissCommand.performActualCommand joins them
        MorphoHelper helper = new MorphoHelper();
        MorphoHelper.MatrixRec fg = helper.new MatrixRec(foreground, 3, 3, 1, 1);
        MorphoHelper.MatrixRec bg = helper.new MatrixRec(background, 3, 3, 1, 1);
        AtalaImage destination = new AtalaImage(10, 6, PixelFormat.PIXEL_1BPP_INDEXED);
        PixelAccessor sourceAccessor = source.getPixelMemory().acquirePixelAccessor();
        PixelAccessor destAccessor = destination.getPixelMemory().acquirePixelAccessor();
        // Both corner pixels are expected as hits, so neighbours outside the image count as clear.
        // The set padding bits in row 5 do not stop (9,5) from hitting, so bits past the width are
        // not read as neighbours.
        MorphoHelper.hitOrMiss(fg, bg, new PixelRegion(sourceAccessor, source.getWidth(), 0, 0, 1, 1, fg.ny + 1),
                destAccessor, 10, 6, null, null);
        sourceAccessor.dispose();
        destAccessor.dispose();

        BufferedImage out = destination.toBufferedImage();
        StringBuilder hits = new StringBuilder();
        for (int y = 0; y < 6; y++)
            for (int x = 0; x < 10; x++)
                if (out.getRaster().getSample(x, y, 0) == 1)
                    hits.append(x).append(',').append(y).append(' ');
        // Each pixel of the pair at (5,4) and (6,4) has a set neighbour, so neither is a hit. Hits
        // are collected row by row, left to right.
        assertEquals("0,0 3,2 9,5 ", hits.toString());
    }

    @Test(expected = IllegalArgumentException.class)
    public void maskValuesOtherThanZeroAndOneAreRefused() {
        MorphoHelper.checkMask(new IntegerMatrix(new int[][] { { 2 } }), "mask");
    }
}
