/*
 * Recognises TIFF by its byte-order header and otherwise hands decoding to a JDK ImageIO reader
 * from ImageIOFrames, disposing the reader after each call. getFrameCount and getImageInfo seek
 * back to where they found the stream, so they can be called in any order before read. read
 * decodes page 0 only and leaves the stream where the reader stopped.
 */
package com.ixleza.imaging.codec;

import com.ixleza.imaging.AtalaImage;
import com.ixleza.imaging.ProgressEventHandler;

import java.io.IOException;

import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;

/**
 * Reads TIFF streams, one image per page (frame), through the JDK's ImageIO.
 */
public class TiffDecoder extends MultiFramedImageDecoder {

    public TiffDecoder() {
    }

    @Override
    public boolean isValidFormat(ImageInputStream stream) throws IOException {
        long position = stream.getStreamPosition();
        // A TIFF header is "II" then 42 as a little-endian short, or "MM" then 42 big-endian.
        // read() gives -1 past the end, so a short stream fails, and the seek undoes the peek.
        int[] b = { stream.read(), stream.read(), stream.read(), stream.read() };
        stream.seek(position);
        return b[0] == 'I' && b[1] == 'I' && b[2] == 42 && b[3] == 0
                || b[0] == 'M' && b[1] == 'M' && b[2] == 0 && b[3] == 42;
    }

    @Override
    public int getFrameCount(ImageInputStream stream) throws IOException {
        long position = stream.getStreamPosition();
        ImageReader reader = ImageIOFrames.reader("tiff", stream);
        try {
            // Passing true lets the reader search the stream to count the pages.
            return reader.getNumImages(true);
        } finally {
            reader.dispose();
            // Rewinding here lets the same stream be read again by a later call.
            stream.seek(position);
        }
    }

    @Override
    public ImageInfo getImageInfo(ImageInputStream stream, int frame) throws IOException {
        long position = stream.getStreamPosition();
        ImageReader reader = ImageIOFrames.reader("tiff", stream);
        try {
            // The page count goes to ImageIOFrames along with the requested frame index.
            return ImageIOFrames.getImageInfo(reader, frame, reader.getNumImages(true));
        } finally {
            reader.dispose();
            stream.seek(position);
        }
    }

    @Override
    public AtalaImage read(ImageInputStream stream, ProgressEventHandler eventHandler) throws IOException {
        ImageReader reader = ImageIOFrames.reader("tiff", stream);
        try {
            // Only the first page is decoded, whatever the page count.
            return ImageIOFrames.read(reader, 0);
        } finally {
            reader.dispose();
        }
    }
}
