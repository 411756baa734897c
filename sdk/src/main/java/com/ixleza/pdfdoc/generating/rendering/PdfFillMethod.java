package com.ixleza.pdfdoc.generating.rendering;

/**
 * The rule that decides which points lie inside a path when it is filled or clips.
 */
public enum PdfFillMethod {
    NONZERO_WINDING, EVEN_ODD
}
