package com.ixleza.ocr;

import com.ixleza.ocr.utils.PolygonF;

import java.awt.Rectangle;

/**
 * A region of a page: its bounds, or the polygon it covers.
 */
public class OcrRegion {
    private final Rectangle bounds;
    private final PolygonF polygon;

    public OcrRegion(Rectangle bounds) {
        this.bounds = bounds;
        this.polygon = null;
    }

    public OcrRegion(PolygonF polygon) {
        this.bounds = polygon.getBounds();
        this.polygon = polygon;
    }

    public Rectangle getBounds() {
        return bounds;
    }

    /** @return the polygon of a region given as one, else null */
    public PolygonF getPolygon() {
        return polygon;
    }
}
