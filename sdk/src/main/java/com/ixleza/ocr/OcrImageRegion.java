package com.ixleza.ocr;

import com.ixleza.imaging.AtalaImage;
import com.ixleza.ocr.utils.PolygonF;

import java.awt.Rectangle;

/**
 * A region holding a picture, with the picture's pixels.
 */
public class OcrImageRegion extends OcrRegion {
    private final AtalaImage image;

    public OcrImageRegion(Rectangle bounds, AtalaImage image) {
        super(bounds);
        this.image = image;
    }

    public OcrImageRegion(PolygonF polygon, AtalaImage image) {
        super(polygon);
        this.image = image;
    }

    /** A region covering the whole image (its bounds are the image's size). */
    public OcrImageRegion(AtalaImage image, boolean polygon) {
        this(new Rectangle(0, 0, image.getWidth(), image.getHeight()), image);
    }

    public AtalaImage getImage() {
        return image;
    }
}
