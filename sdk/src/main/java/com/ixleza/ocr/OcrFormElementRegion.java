/*
 * Marks a page region as a form element; a polygon region takes its bounds from the polygon.
 */
package com.ixleza.ocr;

import com.ixleza.ocr.utils.PolygonF;

import java.awt.Rectangle;

/**
 * A region holding a form element.
 */
public class OcrFormElementRegion extends OcrRegion {
    public OcrFormElementRegion(Rectangle bounds) {
        super(bounds);
    }

    public OcrFormElementRegion(PolygonF polygon) {
        super(polygon);
    }
}
