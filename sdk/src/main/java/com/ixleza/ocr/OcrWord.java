/*
 * Holds a word's engine accessor, bounds and baseline, with a live glyph list that callers fill.
 * getText derives the word's text from those glyphs.
 */
package com.ixleza.ocr;

import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.List;

/**
 * A recognized word: its glyphs, bounds and baseline.
 */
public class OcrWord {
    private final OcrWordAccessor accessor;
    private final Rectangle bounds;
    private final int baseline;
    private final List<OcrGlyph> glyphs = new ArrayList<OcrGlyph>();

    public OcrWord(OcrWordAccessor accessor, Rectangle bounds, int baseline) {
        this.accessor = accessor;
        this.bounds = bounds;
        this.baseline = baseline;
    }

    public OcrWordAccessor getAccessor() {
        return accessor;
    }

    public Rectangle getBounds() {
        return bounds;
    }

    public int getBaseline() {
        return baseline;
    }

    public List<OcrGlyph> getGlyphs() {
        return glyphs;
    }

    /** @return the text of the word's glyphs */
    public String getText() {
        // Joins each glyph's text in list order with no separator and rebuilds it on every call; a
        // word without glyphs gives "".
        StringBuilder text = new StringBuilder();
        for (OcrGlyph glyph : glyphs)
            text.append(glyph.getAccessor().getText());
        return text.toString();
    }
}
