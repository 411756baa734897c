package com.ixleza.pdfdoc.generating.rendering;

/**
 * The shape of the corners of stroked paths.
 */
public enum PdfLineJoinStyle {
    MITERED, ROUND, BEVELED
}
