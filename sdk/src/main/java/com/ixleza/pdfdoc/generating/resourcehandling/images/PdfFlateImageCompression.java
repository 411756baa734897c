package com.ixleza.pdfdoc.generating.resourcehandling.images;

/**
 * Image compression with the FLATE codec (no settings).
 */
public class PdfFlateImageCompression extends PdfImageCompression {
    public PdfFlateImageCompression() {
        super(PdfImageCodec.FLATE, new PdfImageCodecDetails());
    }
}
