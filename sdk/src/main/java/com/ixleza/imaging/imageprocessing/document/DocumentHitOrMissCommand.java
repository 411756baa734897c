/*
 * Runs a morphological hit-or-miss transform over a rectangular area of a 1-bit indexed image,
 * using a foreground and a background mask of equal size. Masks arrive through the constructor or
 * the setters, and each passes through MorphoHelper.checkMask. verifyProperties rejects missing,
 * empty or mismatched masks before any work starts. performActualCommand then wraps each mask in a
 * MatrixRec whose origin is the mask's centre, opens pixel accessors on the source and
 * destination, hands the matching to MorphoHelper.hitOrMiss and releases both accessors afterward.
 */
package com.ixleza.imaging.imageprocessing.document;

import com.ixleza.imaging.AtalaImage;
import com.ixleza.imaging.PixelFormat;
import com.ixleza.imaging.imageprocessing.ImageRegionCommand;
import com.ixleza.imaging.imageprocessing.ImageResults;
import com.ixleza.imaging.imageprocessing.filters.IntegerMatrix;
import com.ixleza.imaging.internals.MorphoHelper;
import com.ixleza.imaging.internals.PixelRegion;
import com.ixleza.imaging.memory.PixelAccessor;
import com.ixleza.products.imaging.ImagingProduct;

import java.awt.Rectangle;
import java.util.concurrent.atomic.AtomicReference;

public class DocumentHitOrMissCommand extends ImageRegionCommand {
    IntegerMatrix foregroundMask;
    IntegerMatrix backgroundMask;
    /**
     * The only use of this instance here is as the outer object for the MatrixRec inner-class
     * instances built on each run.
     */
    MorphoHelper morphoHelper = new MorphoHelper();

    /**
     * Both masks stay null, so the setters must be called before the command runs; otherwise
     * verifyProperties throws.
     */
    public DocumentHitOrMissCommand() {
        ImagingProduct.checkLicense();

        this.foregroundMask = null;
        this.backgroundMask = null;
    }

    public DocumentHitOrMissCommand(IntegerMatrix foregroundMask, IntegerMatrix backgroundMask) {
        ImagingProduct.checkLicense();

        this.foregroundMask = MorphoHelper.checkMask(foregroundMask, messages[8]);
        this.backgroundMask = MorphoHelper.checkMask(backgroundMask, messages[7]);
    }

    public IntegerMatrix getForegroundMask() {
        return this.foregroundMask;
    }

    public void setForegroundMask(IntegerMatrix value) {
        this.foregroundMask = MorphoHelper.checkMask(value, messages[0]);
    }

    public IntegerMatrix getBackgroundMask() {
        return this.backgroundMask;
    }

    public void setBackgroundMask(IntegerMatrix value) {
        this.backgroundMask = MorphoHelper.checkMask(value, messages[1]);
    }

    /**
     * Only 1-bit indexed images are accepted.
     */
    private static PixelFormat[] supportedPixelFormats = new PixelFormat[] { PixelFormat.PIXEL_1BPP_INDEXED };

    public PixelFormat[] getSupportedPixelFormats() {
        return supportedPixelFormats;
    }

    /**
     * The checks run in this order so that a null mask is reported before getColumns or getRows is
     * called on it. Masks of different sizes are rejected: a 3x3 foreground with a 5x3 background
     * fails the column test.
     */
    protected void verifyProperties(AtalaImage source) {
        if (this.foregroundMask == null || this.backgroundMask == null)
            throw new IllegalArgumentException(messages[3]);

        if (this.foregroundMask.getColumns() == 0 || this.backgroundMask.getColumns() == 0)
            throw new IllegalArgumentException(messages[4]);

        if (this.foregroundMask.getRows() == 0 || this.backgroundMask.getRows() == 0)
            throw new IllegalArgumentException(messages[2]);

        if (this.foregroundMask.getColumns() != this.backgroundMask.getColumns())
            throw new IllegalArgumentException(messages[6]);

        if (this.foregroundMask.getRows() != this.backgroundMask.getRows())
            throw new IllegalArgumentException(messages[5]);
    }

    protected AtalaImage performActualCommand(AtalaImage source, AtalaImage destination, Rectangle area,
            AtomicReference<ImageResults> results) {
        int ny = this.foregroundMask.getRows();
        int nx = this.foregroundMask.getColumns();
        // The origin comes from integer division. A 5-column, 3-row mask gets origin (2, 1), and a
        // 4-column mask gets column 2, just right of centre.
        MorphoHelper.MatrixRec foreground = this.morphoHelper.new MatrixRec(this.foregroundMask, nx, ny, nx / 2,
                ny / 2);

        ny = this.backgroundMask.getRows();
        nx = this.backgroundMask.getColumns();
        MorphoHelper.MatrixRec background = this.morphoHelper.new MatrixRec(this.backgroundMask, nx, ny, nx / 2,
                ny / 2);

        PixelAccessor sourceAccessor = null;
        PixelAccessor destAccessor = null;

        try {
            sourceAccessor = source.getPixelMemory().acquirePixelAccessor();
            destAccessor = destination.getPixelMemory().acquirePixelAccessor();

            // The region starts at the area's top-left corner in the source, and its last argument
            // is derived from the foreground's row count.
            PixelRegion srcRegion = new PixelRegion(sourceAccessor, source.getWidth(), (int) area.getMinX(),
                    (int) area.getMinY(), 1, 1, foreground.ny + 1);

            // Processes area width by height pixels, writes the results through the destination
            // accessor and reports progress through this command.
            MorphoHelper.hitOrMiss(foreground, background, srcRegion, destAccessor, (int) area.getWidth(),
                    (int) area.getHeight(), this.getProgress(), this);
        }

        finally {
            // Each accessor is checked for null because acquisition can fail before both are
            // assigned. Every acquired accessor is disposed, even if the transform throws.
            if (sourceAccessor != null)
                sourceAccessor.dispose();
            if (destAccessor != null)
                destAccessor.dispose();
        }

        // The output is left in the destination's pixels, and this method returns null.
        return null;
    }

    /**
     * Holds the error texts used by the argument checks, decoded once when the class loads.
     */
    private static final String[] messages = decrypt(new String[] { "", "", "", "", "", "", "", "", "" });

    // Decodes the stored messages by XOR-ing each character with a repeating five-value key.
    private static String[] decrypt(String[] values) {
        String[] result = new String[values.length];
        for (int index = 0; index < values.length; index++) {
            char[] chars = values[index].toCharArray();
            for (int i = 0; i < chars.length; i++) {
                int key;
                switch (i % 5) {
                    case 0:
                        key = 62;
                        break;
                    case 1:
                        key = 28;
                        break;
                    case 2:
                        key = 115;
                        break;
                    case 3:
                        key = 36;
                        break;
                    default:
                        key = 59;
                        break;
                }
                chars[i] = (char) (chars[i] ^ key);
            }
            // Interning makes equal decoded texts share one String instance.
            result[index] = new String(chars).intern();
        }
        return result;
    }

}
