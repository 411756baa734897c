package com.ixleza.ocr.pdftranslator;

import com.ixleza.pdfdoc.midlevel.ImageFilter;

/**
 * The compression of the page images that the PDF translator writes.
 */
public enum PdfImageCompressionType {
    NONE(ImageFilter.NONE), CCITT_GROUP_4(ImageFilter.CCITT_GROUP_4), RUN_LENGTH(ImageFilter.RUN_LENGTH),
    LZW(ImageFilter.LZW), FLATE(ImageFilter.FLATE), DCT(ImageFilter.DCT), JPEG_2000(ImageFilter.JPX),
    JBIG2(ImageFilter.JBIG2);

    private final ImageFilter filter;

    PdfImageCompressionType(ImageFilter filter) {
        this.filter = filter;
    }

    /** @return the image compression of the PDF library */
    public ImageFilter toMLBitmapCompressionType() {
        return filter;
    }
}
