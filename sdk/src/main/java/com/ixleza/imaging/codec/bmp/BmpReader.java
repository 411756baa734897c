package com.ixleza.imaging.codec.bmp;

import com.ixleza.imaging.codec.ScanlineEvent;
import com.ixleza.imaging.codec.ScanlineListener;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.stream.ImageInputStream;

/**
 * Reads an uncompressed BMP stream: its header, then its rows, handed top row first to the
 * scanline listeners in the file's layout.
 */
public class BmpReader {
    private final ImageInputStream stream;
    private final long dataStart;
    private final BmpHeader header;
    private final List<ScanlineListener> listeners = new ArrayList<ScanlineListener>();

    public BmpReader(ImageInputStream stream) throws IOException {
        this.stream = stream;
        this.header = new BmpHeader(stream);
        this.dataStart = stream.getStreamPosition();
    }

    public BmpHeader getHeader() {
        return header;
    }

    public void addScanlineReadListener(ScanlineListener listener) {
        listeners.add(listener);
    }

    /** Reads the rows and hands each to the listeners. */
    public void decodeImage() throws IOException {
        int rows = Math.abs(header.getHeight());
        boolean bottomUp = header.getHeight() > 0;
        stream.seek(dataStart);
        for (int i = 0; i < rows; i++) {
            byte[] row = new byte[header.getRowSize()];
            stream.readFully(row);
            ScanlineEvent event = new ScanlineEvent(bottomUp ? rows - 1 - i : i, row);
            for (ScanlineListener listener : listeners)
                listener.scanlineEventOccurred(event);
        }
    }
}
