/*
 * Holds a line's engine accessor, bounds and baseline, plus a word list that starts empty and is
 * filled by callers.
 */
package com.ixleza.ocr;

import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.List;

/**
 * A recognized line: its words, bounds and baseline.
 */
public class OcrLine {
    private final OcrLineAccessor accessor;
    private final Rectangle bounds;
    private final int baseline;
    private final List<OcrWord> words = new ArrayList<OcrWord>();

    public OcrLine(OcrLineAccessor accessor, Rectangle bounds, int baseline) {
        this.accessor = accessor;
        this.bounds = bounds;
        this.baseline = baseline;
    }

    public OcrLineAccessor getAccessor() {
        return accessor;
    }

    public Rectangle getBounds() {
        return bounds;
    }

    public int getBaseline() {
        return baseline;
    }

    /**
     * Returns the live list, so adding to it adds words to the line.
     */
    public List<OcrWord> getWords() {
        return words;
    }
}
