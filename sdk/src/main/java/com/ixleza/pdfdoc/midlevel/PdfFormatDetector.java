package com.ixleza.pdfdoc.midlevel;

import java.io.IOException;

import javax.imageio.stream.ImageInputStream;

/**
 * Tells whether a stream holds a PDF file (a %PDF- header in its first kilobyte); the stream's position is kept.
 */
public class PdfFormatDetector {
    private final ImageInputStream stream;

    public PdfFormatDetector(ImageInputStream stream) {
        this.stream = stream;
    }

    public boolean isPdf() throws IOException {
        long pos = stream.getStreamPosition();
        try {
            return new PdfCharacters(stream).approximateVersion() >= 0;
        } finally {
            stream.seek(pos);
        }
    }
}
