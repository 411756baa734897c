package com.ixleza.pdfdoc.generating.rendering;

import com.ixleza.pdfdoc.midlevel.LineCapStyle;

/**
 * The shape of the ends of stroked open lines.
 */
public enum PdfLineCapStyle {
    /** The stroke ends square at the end point. */
    BUTT,
    /** A half circle around the end point. */
    ROUND,
    /** The stroke goes on half the line width beyond the end point. */
    SQUARE;

    /** The style as the midlevel's stream writes it (same order). */
    public LineCapStyle toMLLineCapStyle() {
        return LineCapStyle.values()[ordinal()];
    }
}
