/*
 * A text region with the direction its text runs, and a live line list that starts empty and is
 * filled by callers.
 */
package com.ixleza.ocr;

import com.ixleza.ocr.utils.PolygonF;

import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.List;

/**
 * A region of text: its lines, in reading order.
 */
public class OcrTextRegion extends OcrRegion {
    private final OcrTextRotation rotation;
    private final List<OcrLine> lines = new ArrayList<OcrLine>();

    /**
     * Rotation defaults to NONE.
     */
    public OcrTextRegion(Rectangle bounds) {
        this(bounds, OcrTextRotation.NONE);
    }

    /**
     * A polygon region cannot be given a rotation; it is always NONE.
     */
    public OcrTextRegion(PolygonF polygon) {
        super(polygon);
        this.rotation = OcrTextRotation.NONE;
    }

    public OcrTextRegion(Rectangle bounds, OcrTextRotation rotation) {
        super(bounds);
        this.rotation = rotation;
    }

    public OcrTextRotation getRotation() {
        return rotation;
    }

    public List<OcrLine> getLines() {
        return lines;
    }
}
