package com.ixleza.pdfdoc.generating.annotations;

/**
 * The kind of a text markup annotation.
 */
public enum TextMarkupKind {
    HIGHLIGHT, UNDERLINE, SQUIGGLY, STRIKE_OUT
}
