package com.ixleza.imaging.imageprocessing.channels;

import com.ixleza.imaging.AtalaImage;
import com.ixleza.imaging.memory.PixelAccessor;

/**
 * Inverts the samples of an image in place (every bit of its pixels; on an indexed image, its indices).
 */
public class InvertCommand {
    public void apply(AtalaImage image) {
        int rowBytes = (image.getWidth() * image.getColorDepth() + 7) / 8;
        PixelAccessor accessor = image.getPixelMemory().acquirePixelAccessor();
        try {
            for (int y = 0; y < image.getHeight(); y++) {
                byte[] row = accessor.acquireScanline(y);
                for (int i = 0; i < rowBytes; i++)
                    row[i] = (byte) ~row[i];
            }
        } finally {
            accessor.dispose();
        }
    }
}
