package com.ixleza.pdfdoc.generating.resourcehandling.images;

/**
 * JPEG (DCT) image compression with its quality (0 to 100).
 */
public class PdfDctImageCompression extends PdfImageCompression {
    public PdfDctImageCompression(int quality) {
        super(PdfImageCodec.DCT, new PdfDctImageCodecDetails(quality));
    }
}
