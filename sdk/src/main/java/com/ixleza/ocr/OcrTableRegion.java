/*
 * Marks a page region as a table; a polygon region takes its bounds from the polygon.
 */
package com.ixleza.ocr;

import com.ixleza.ocr.utils.PolygonF;

import java.awt.Rectangle;

/**
 * A region holding a table.
 */
public class OcrTableRegion extends OcrRegion {
    public OcrTableRegion(Rectangle bounds) {
        super(bounds);
    }

    public OcrTableRegion(PolygonF polygon) {
        super(polygon);
    }
}
