package com.ixleza.pdfdoc.generating.resourcehandling.images;

import java.util.List;

/**
 * Turns images of some kind into PDF image streams: which codecs it can use for an image, the image's
 * PDF information, and the compressed stream.
 */
public interface PdfImageCompressor {
    /** @return the codecs it can compress the image with for the skill (best first), or null for none */
    List<PdfImageCodec> canCompress(Object image, ImageHandlingSkill forSkill);

    PdfImageInformation getImageInformation(Object image, String profileResourceName);

    PdfCompressedImageStreamProvider compress(Object image, StoredStreamProvider provider, PdfImageCompression compression);
}
