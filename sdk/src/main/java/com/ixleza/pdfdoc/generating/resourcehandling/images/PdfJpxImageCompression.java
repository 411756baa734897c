package com.ixleza.pdfdoc.generating.resourcehandling.images;

/**
 * JPEG 2000 (JPX) image compression with its quality (1: lossless, as an image read from a file is taken).
 */
public class PdfJpxImageCompression extends PdfImageCompression {
    public PdfJpxImageCompression() {
        this(1.0);
    }

    public PdfJpxImageCompression(double quality) {
        super(PdfImageCodec.JPX, new PdfJpxImageCodecDetails(quality));
    }
}
