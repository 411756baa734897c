package com.ixleza.joltimage.pdfdoc.bridge;

import com.ixleza.imaging.AtalaImage;
import com.ixleza.imaging.Dpi;
import com.ixleza.pdfdoc.geometry.PdfBounds;

/**
 * Sizes of images on a PDF page: pixels at the image's resolution in points (1/72 inch); 72 dpi when it has
 * none.
 */
public final class AtalaImageCoordinateConverter {
    private AtalaImageCoordinateConverter() {
    }

    /** @return the image's size in points, at the origin */
    public static PdfBounds toPdfImageSize(AtalaImage image) {
        Dpi dpi = image.getResolution();
        double x = dpi == null || dpi.getX() <= 0 ? 72 : dpi.getX();
        double y = dpi == null || dpi.getY() <= 0 ? 72 : dpi.getY();
        return new PdfBounds(0, 0, image.getWidth() * 72.0 / x, image.getHeight() * 72.0 / y);
    }
}
