package com.ixleza.pdfdoc.generating.annotations;

/**
 * What a free text annotation is meant as: a plain text box, a callout, or typewriter text.
 */
public enum AnnotationIntent {
    FREE_TEXT, FREE_TEXT_CALLOUT, FREE_TEXT_TYPEWRITER
}
