package com.ixleza.pdfdoc.generating.annotations;

/**
 * How the border of an annotation is drawn.
 */
public enum BorderStyleKind {
    NONE, SOLID, DASHED, BEVELED, INSET, UNDERLINE
}
