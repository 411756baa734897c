package com.ixleza.imaging.codec.pdf;

import com.ixleza.imaging.AtalaImage;
import com.ixleza.pdfdoc.midlevel.PdfImage;

/**
 * The images that the PDF encoder writes, one page each, with the PDF image of the current one and the PDF
 * version they need.
 */
abstract class PdfImageSource {
    public abstract boolean hasMoreImages();

    public abstract AtalaImage acquireNext();

    public abstract void release(AtalaImage image);

    /** @return the PDF image of the image acquired last */
    public abstract PdfImage getPdfImage();

    /** @return the number of images, -1 when not known */
    public abstract int getCount();

    /** @return the PDF version of the document's header */
    public abstract double getPdfVersion(PdfEncoder encoder);

    /** @return the PDF version that the current image needs */
    public abstract double getCurrentImagePdfVersion(PdfEncoder encoder);
}
