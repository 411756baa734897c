package com.ixleza.imaging.imageprocessing;

import com.ixleza.imaging.AtalaImage;
import com.ixleza.imaging.IncompatiblePixelFormatException;
import com.ixleza.imaging.PixelFormat;
import com.ixleza.imaging.PixelFormatUtilities;
import com.ixleza.imaging.ProgressEventHandler;

import java.awt.Rectangle;
import java.util.concurrent.atomic.AtomicReference;

/**
 * An image command that works on a region of the source image (the whole image unless a
 * region is set) and gives a new image of the region's size.
 */
public abstract class ImageRegionCommand {
    private Rectangle region;
    private ProgressEventHandler progress;

    /** @return the pixel formats the command works on */
    public abstract PixelFormat[] getSupportedPixelFormats();

    /** Throws if the command's settings don't allow it to work on the source. */
    protected abstract void verifyProperties(AtalaImage source);

    /**
     * Does the work from the area of the source into the destination, an image of the area's
     * size in the source's format. @return the result image, or null for the destination
     */
    protected abstract AtalaImage performActualCommand(AtalaImage source, AtalaImage destination, Rectangle area,
            AtomicReference<ImageResults> results);

    public ImageResults apply(AtalaImage source) {
        verifyProperties(source);
        boolean supported = false;
        for (PixelFormat format : getSupportedPixelFormats())
            supported |= format == source.getPixelFormat();
        if (!supported)
            throw new IncompatiblePixelFormatException("The command does not work on " + source.getPixelFormat());
        Rectangle area = region == null ? new Rectangle(0, 0, source.getWidth(), source.getHeight())
                : region.intersection(new Rectangle(0, 0, source.getWidth(), source.getHeight()));
        AtalaImage destination = new AtalaImage(area.width, area.height, source.getPixelFormat());
        destination.setResolution(source.getResolution());
        if (PixelFormatUtilities.isColorMapped(source.getPixelFormat()))
            destination.setPalette(source.getPalette());
        AtomicReference<ImageResults> results = new AtomicReference<ImageResults>();
        AtalaImage result = performActualCommand(source, destination, area, results);
        if (results.get() != null)
            return results.get();
        return new ImageResults(result != null ? result : destination);
    }

    public void setRegion(Rectangle region) {
        this.region = region;
    }

    public ProgressEventHandler getProgress() {
        return progress;
    }

    public void setProgress(ProgressEventHandler progress) {
        this.progress = progress;
    }
}
