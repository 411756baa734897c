package com.ixleza.imaging.codec.bmp;

import com.ixleza.imaging.Dpi;
import com.ixleza.imaging.PixelFormat;
import com.ixleza.imaging.codec.CodecException;
import com.ixleza.imaging.codec.ScanlineEvent;
import com.ixleza.imaging.codec.ScanlineListener;
import com.ixleza.imaging.colormanagement.ColorProfile;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.stream.ImageOutputStream;

/**
 * Writes a BMP stream: the header, then the rows bottom up, each filled by the read-scanline
 * listeners. Writes uncompressed pixels (compression code 0) under the 40-byte info header,
 * which carries the size, depth, palette and resolution of the {@link BmpHeader}; it has no
 * room for a colour profile or gamma, so those are not written.
 */
public class BmpWriter {
    private final BmpHeader header;
    private final int height;
    private final int compressionCode;
    private final List<ScanlineListener> listeners = new ArrayList<ScanlineListener>();

    public BmpWriter(BmpHeader header, ColorProfile profile, PixelFormat pixelFormat, Dpi resolution, int height,
            int width, double gamma) {
        this(header, profile, pixelFormat, resolution, height, width, gamma, 0);
    }

    public BmpWriter(BmpHeader header, ColorProfile profile, PixelFormat pixelFormat, Dpi resolution, int height,
            int width, double gamma, int compressionCode) {
        this.header = header;
        this.height = height;
        this.compressionCode = compressionCode;
    }

    public void addReadScanlineListener(ScanlineListener listener) {
        listeners.add(listener);
    }

    public void encodeImage(ImageOutputStream stream) throws IOException {
        if (compressionCode != 0)
            throw new CodecException("BMP compression " + compressionCode + " is not written");
        int rowSize = header.getRowSize();
        header.write(stream, rowSize * height, compressionCode);
        byte[] row = new byte[rowSize];
        for (int y = height - 1; y >= 0; y--) {
            java.util.Arrays.fill(row, (byte) 0);
            ScanlineEvent event = new ScanlineEvent(y, row);
            for (ScanlineListener listener : listeners)
                listener.scanlineEventOccurred(event);
            stream.write(row);
        }
    }
}
