/*
 * Recognises JPEG by its first bytes and otherwise hands the work to a JDK ImageIO reader from
 * ImageIOFrames, treating the stream as one image read as frame 0. Each reader is disposed in a
 * finally block, even when decoding throws.
 */
package com.ixleza.imaging.codec;

import com.ixleza.imaging.AtalaImage;
import com.ixleza.imaging.ProgressEventHandler;

import java.io.IOException;

import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;

/**
 * Reads JPEG streams through the JDK's ImageIO.
 */
public class JpegDecoder extends ImageDecoder {

    public JpegDecoder() {
    }

    @Override
    public boolean isValidFormat(ImageInputStream stream) throws IOException {
        long position = stream.getStreamPosition();
        // JPEG begins with the 0xFF 0xD8 start-of-image marker, followed by the 0xFF of the next
        // marker. The && chain stops reading at the first mismatch, and the seek restores the
        // position either way.
        boolean valid = stream.read() == 0xff && stream.read() == 0xd8 && stream.read() == 0xff;
        stream.seek(position);
        return valid;
    }

    @Override
    public ImageInfo getImageInfo(ImageInputStream stream) throws IOException {
        ImageReader reader = ImageIOFrames.reader("jpeg", stream);
        try {
            // Frame 0, out of a frame count of 1.
            return ImageIOFrames.getImageInfo(reader, 0, 1);
        } finally {
            reader.dispose();
        }
    }

    @Override
    public AtalaImage read(ImageInputStream stream, ProgressEventHandler eventHandler) throws IOException {
        ImageReader reader = ImageIOFrames.reader("jpeg", stream);
        try {
            return ImageIOFrames.read(reader, 0);
        } finally {
            reader.dispose();
        }
    }
}
