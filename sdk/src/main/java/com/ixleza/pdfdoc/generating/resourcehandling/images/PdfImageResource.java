package com.ixleza.pdfdoc.generating.resourcehandling.images;

import java.util.List;

/**
 * An image of a generated document: the image, the compressor that writes it, its information and the
 * codecs the compressor can use for it (best first).
 */
public class PdfImageResource {
    private final Object image;
    private final PdfImageCompressor compressor;
    private final PdfImageInformation imageInfo;
    private final List<PdfImageCodec> codecs;

    public PdfImageResource(Object image, PdfImageCompressor compressor, PdfImageInformation imageInfo,
            List<PdfImageCodec> codecs) {
        this.image = image;
        this.compressor = compressor;
        this.imageInfo = imageInfo;
        this.codecs = codecs;
    }

    public final Object getImage() { return image; }
    public final PdfImageCompressor getCompressor() { return compressor; }
    public final PdfImageInformation getImageInfo() { return imageInfo; }
    public final List<PdfImageCodec> getCodecs() { return codecs; }
}
