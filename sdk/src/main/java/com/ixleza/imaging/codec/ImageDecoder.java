package com.ixleza.imaging.codec;

import com.ixleza.imaging.AtalaImage;
import com.ixleza.imaging.ProgressEventHandler;

import java.io.IOException;

import javax.imageio.stream.ImageInputStream;

/**
 * Reads one image format: tells its streams from others, gives their image information and
 * decodes them (see {@link RegisteredDecoders}).
 */
public abstract class ImageDecoder {

    /** @return true if the stream, from its current position, holds this decoder's format */
    public abstract boolean isValidFormat(ImageInputStream stream) throws IOException;

    /** @return the size, colour depth, resolution and pixel format of the stream's image */
    public abstract ImageInfo getImageInfo(ImageInputStream stream) throws IOException;

    /** @return the image that the stream holds */
    public abstract AtalaImage read(ImageInputStream stream, ProgressEventHandler eventHandler) throws IOException;
}
