package com.ixleza.imaging.codec.tiff;

import com.ixleza.imaging.Dpi;
import com.ixleza.imaging.PixelFormat;

import java.awt.Dimension;

import javax.imageio.stream.ImageInputStream;

/**
 * A page of a {@link TiffDocument}: the frame of a TIFF stream it is read from, with its size,
 * pixel format and resolution.
 */
public class TiffPage {
    private final ImageInputStream stream;
    private final int frame;
    private final Dimension size;
    private final PixelFormat pixelFormat;
    private final Dpi resolution;

    public TiffPage(ImageInputStream stream, int frame, Dimension size, PixelFormat pixelFormat, Dpi resolution) {
        this.stream = stream;
        this.frame = frame;
        this.size = size;
        this.pixelFormat = pixelFormat;
        this.resolution = resolution;
    }

    public ImageInputStream getStream() {
        return stream;
    }

    public int getFrame() {
        return frame;
    }

    public Dimension getSize() {
        return size;
    }

    public PixelFormat getPixelFormat() {
        return pixelFormat;
    }

    public Dpi getResolution() {
        return resolution;
    }
}
