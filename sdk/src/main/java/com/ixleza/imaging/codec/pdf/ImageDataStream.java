/*
 * Converts an image's pixel memory into one byte array of PDF image-stream samples and exposes it
 * as a ByteArrayInputStream. The whole conversion runs in the constructor, row by row through a
 * pixel accessor that is disposed once all rows are read.
 */
package com.ixleza.imaging.codec.pdf;

import com.ixleza.imaging.AtalaImage;
import com.ixleza.imaging.PixelFormat;
import com.ixleza.imaging.PixelFormatUtilities;
import com.ixleza.imaging.memory.PixelAccessor;

import java.io.ByteArrayInputStream;

/**
 * The samples of an image as the data of a PDF image stream: rows without padding beyond the last byte,
 * colour components in PDF order (RGB, CMYK, gray, palette indices), 16 bit samples high byte first.
 */
public class ImageDataStream extends ByteArrayInputStream {
    public ImageDataStream(AtalaImage image) {
        super(samplesOf(image));
    }

    private static byte[] samplesOf(AtalaImage image) {
        PixelFormat format = image.getPixelFormat();
        int width = image.getWidth();
        // Rows are packed to whole bytes: a 10 pixel row at 1 bpp needs (10 + 7) / 8 = 2 bytes,
        // and at 24 bpp it needs 30.
        int rowBytes = (width * PixelFormatUtilities.bitsPerPixel(format) + 7) / 8;
        byte[] data = new byte[rowBytes * image.getHeight()];
        PixelAccessor accessor = image.getPixelMemory().acquirePixelAccessor();
        try {
            for (int y = 0; y < image.getHeight(); y++) {
                byte[] row = accessor.acquireScanline(y);
                int o = y * rowBytes;
                switch (format) {
                    case PIXEL_24BPP_BGR:
                    case PIXEL_48BPP_BGR: {
                        // Each output sample takes channel 2 - c of the source pixel, so B,G,R
                        // becomes R,G,B. For 2 byte samples, output byte b comes from source byte
                        // bytes - 1 - b, which swaps the two bytes.
                        int bytes = format == PixelFormat.PIXEL_24BPP_BGR ? 1 : 2;
                        for (int x = 0; x < width; x++)
                            for (int c = 0; c < 3; c++)
                                for (int b = 0; b < bytes; b++)
                                    data[o + (3 * x + c) * bytes + b] = row[(3 * x + 2 - c) * bytes + bytes - 1 - b];
                        break;
                    }
                    case PIXEL_16BPP_GRAYSCALE:
                        for (int x = 0; x < width; x++) {
                            data[o + 2 * x] = row[2 * x + 1];
                            data[o + 2 * x + 1] = row[2 * x];
                        }
                        break;
                    default:
                        // All other formats are copied unchanged, rowBytes bytes per row.
                        System.arraycopy(row, 0, data, o, rowBytes);
                }
            }
        } finally {
            accessor.dispose();
        }
        return data;
    }
}
