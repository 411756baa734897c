package com.ixleza.pdfdoc.generating.resourcehandling.images;

/**
 * The settings of JPEG 2000 (JPX) compression: the quality handed to the encoder.
 */
public class PdfJpxImageCodecDetails extends PdfImageCodecDetails {
    private static final long serialVersionUID = 1L;

    private final double quality;

    public PdfJpxImageCodecDetails(double quality) {
        this.quality = quality;
    }

    public final double getQuality() {
        return quality;
    }
}
