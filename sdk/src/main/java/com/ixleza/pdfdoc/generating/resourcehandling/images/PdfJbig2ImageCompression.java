package com.ixleza.pdfdoc.generating.resourcehandling.images;

/**
 * Image compression with the JBIG2 codec (no settings).
 */
public class PdfJbig2ImageCompression extends PdfImageCompression {
    public PdfJbig2ImageCompression() {
        super(PdfImageCodec.JBIG2, new PdfImageCodecDetails());
    }
}
