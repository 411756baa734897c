package com.ixleza.pdfdoc.generating.resourcehandling.images;

import com.ixleza.pdfdoc.PdfException;
import com.ixleza.pdfdoc.generating.resourcehandling.PdfResourceManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The images of a generated document, by name, with the compressors that turn images into PDF images (asked
 * in order; the first that can compress an image takes it).
 */
public class PdfImageManager extends PdfResourceManager<PdfImageResource> {
    private final List<PdfImageCompressor> compressors = new ArrayList<PdfImageCompressor>();

    public final List<PdfImageCompressor> getCompressors() {
        return compressors;
    }

    /** @return the resource of the image from the first compressor that can compress it */
    public PdfImageResource fromImage(Object image, String profileResourceName) {
        for (PdfImageCompressor compressor : compressors) {
            List<PdfImageCodec> codecs = compressor.canCompress(image, ImageHandlingSkill.BilevelCompression);
            if (codecs != null && !codecs.isEmpty())
                return new PdfImageResource(image, compressor,
                        compressor.getImageInformation(image, profileResourceName), codecs);
        }
        throw new PdfException("No image compressor takes " + (image == null ? null : image.getClass().getName()));
    }

    /** @return the name the image is added under */
    public String add(PdfImageResource resource) {
        String name = uniqueName("Im");
        addResource(name, resource);
        return name;
    }
}
