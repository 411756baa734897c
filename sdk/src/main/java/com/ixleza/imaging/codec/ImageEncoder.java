package com.ixleza.imaging.codec;

import com.ixleza.imaging.AtalaImage;
import com.ixleza.imaging.PixelFormat;
import com.ixleza.imaging.ProgressEventHandler;

import java.io.IOException;

import javax.imageio.stream.ImageOutputStream;

/**
 * Writes images in one format.
 */
public abstract class ImageEncoder {

    /** @return the pixel formats that {@link #save} writes */
    public abstract PixelFormat[] getSupportedPixelFormats();

    /** @return the number of bytes written */
    public abstract int save(ImageOutputStream stream, AtalaImage image, ProgressEventHandler eventHandler)
            throws IOException;

    public boolean isPixelFormatSupported(PixelFormat pixelFormat) {
        for (PixelFormat supported : getSupportedPixelFormats())
            if (supported == pixelFormat)
                return true;
        return false;
    }
}
