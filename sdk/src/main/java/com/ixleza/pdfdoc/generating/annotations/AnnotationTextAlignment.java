package com.ixleza.pdfdoc.generating.annotations;

/**
 * The alignment of the text of a text box annotation (its quadding).
 */
public enum AnnotationTextAlignment {
    LEFT, CENTER, RIGHT
}
