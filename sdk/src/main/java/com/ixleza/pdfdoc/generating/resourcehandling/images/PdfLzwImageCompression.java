package com.ixleza.pdfdoc.generating.resourcehandling.images;

/**
 * Image compression with the LZW codec (no settings).
 */
public class PdfLzwImageCompression extends PdfImageCompression {
    public PdfLzwImageCompression() {
        super(PdfImageCodec.LZW, new PdfImageCodecDetails());
    }
}
