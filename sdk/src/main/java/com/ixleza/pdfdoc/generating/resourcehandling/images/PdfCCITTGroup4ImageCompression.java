package com.ixleza.pdfdoc.generating.resourcehandling.images;

/**
 * Image compression with the CCITT_GROUP_4 codec (no settings).
 */
public class PdfCCITTGroup4ImageCompression extends PdfImageCompression {
    public PdfCCITTGroup4ImageCompression() {
        super(PdfImageCodec.CCITT_GROUP_4, new PdfImageCodecDetails());
    }
}
