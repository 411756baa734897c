package com.ixleza.pdfdoc.generating.rendering;

import com.ixleza.pdfdoc.midlevel.TextRenderMode;

/**
 * How the glyphs of text are painted (the PDF text rendering modes 0 to 7, in order).
 */
public enum PdfTextRenderMode {
    FILL, STROKE, FILL_STROKE, INVISIBLE, FILL_CLIP, STROKE_CLIP, FILL_STROKE_CLIP, CLIP;

    /** Whether the glyphs are filled, and so need a fill colour. */
    public boolean fills() {
        return this == FILL || this == FILL_STROKE || this == FILL_CLIP || this == FILL_STROKE_CLIP;
    }

    /** Whether the glyphs are stroked, and so need a stroke colour. */
    public boolean strokes() {
        return this == STROKE || this == FILL_STROKE || this == STROKE_CLIP || this == FILL_STROKE_CLIP;
    }

    /** The mode of the midlevel's text state (same order). */
    public TextRenderMode toMLTextRenderMode() {
        return TextRenderMode.values()[ordinal()];
    }
}
