package com.ixleza.pdfdoc.midlevel;

/**
 * The text rendering modes of the Tr operator, in the order of their numbers (0 to 7).
 */
public enum TextRenderMode {
    FILL, STROKE, FILL_STROKE, INVISIBLE, FILL_CLIP, STROKE_CLIP, FILL_STROKE_CLIP, CLIP
}
