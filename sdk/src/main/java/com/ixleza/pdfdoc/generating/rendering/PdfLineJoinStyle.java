package com.ixleza.pdfdoc.generating.rendering;

import com.ixleza.pdfdoc.midlevel.LineJoinStyle;

/**
 * The shape of the corners of stroked paths.
 */
public enum PdfLineJoinStyle {
    MITERED, ROUND, BEVELED;

    /** The style as the midlevel's stream writes it (same order). */
    public LineJoinStyle toMLLineJoinStyle() {
        return LineJoinStyle.values()[ordinal()];
    }
}
