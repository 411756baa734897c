package com.ixleza.ocr;

import com.ixleza.imaging.Color;

import java.awt.Rectangle;

/**
 * A recognized glyph. Its data is held by its accessor, which it registers itself with.
 */
public class OcrGlyph {
    private final OcrGlyphAccessor accessor;

    public OcrGlyph(OcrGlyphAccessor accessor, Rectangle bounds, int baseline) {
        this.accessor = accessor;
        accessor.setGlyph(this);
        accessor.setBounds(bounds);
        accessor.setBaseline(baseline);
    }

    public OcrGlyph(OcrGlyphAccessor accessor, Rectangle bounds, int baseline, Color color) {
        this(accessor, bounds, baseline);
        accessor.setColor(color);
    }

    public OcrGlyphAccessor getAccessor() {
        return accessor;
    }
}
