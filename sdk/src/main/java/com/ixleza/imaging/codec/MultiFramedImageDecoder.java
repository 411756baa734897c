package com.ixleza.imaging.codec;

import java.io.IOException;

import javax.imageio.stream.ImageInputStream;

/**
 * A decoder of a format that holds several images (frames, pages) in one stream.
 */
public abstract class MultiFramedImageDecoder extends ImageDecoder {

    /** @return the number of frames in the stream */
    public abstract int getFrameCount(ImageInputStream stream) throws IOException;

    /** @return the information of one frame, from 0 */
    public abstract ImageInfo getImageInfo(ImageInputStream stream, int frame) throws IOException;

    @Override
    public ImageInfo getImageInfo(ImageInputStream stream) throws IOException {
        return getImageInfo(stream, 0);
    }
}
