package com.ixleza.pdfdoc.generating.resourcehandling.images;

/**
 * Image compression with the NONE codec (no settings).
 */
public class PdfNoneImageCompression extends PdfImageCompression {
    public PdfNoneImageCompression() {
        super(PdfImageCodec.NONE, new PdfImageCodecDetails());
    }
}
