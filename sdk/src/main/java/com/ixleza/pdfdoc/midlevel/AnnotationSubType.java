package com.ixleza.pdfdoc.midlevel;

/**
 * The kinds of annotation (an annotation's /Subtype), written as their PDF names (FREE_TEXT is /FreeText).
 */
public enum AnnotationSubType {
    TEXT, LINK, FREE_TEXT, LINE, SQUARE, CIRCLE, POLYGON, POLY_LINE, HIGHLIGHT, UNDERLINE, SQUIGGLY, STRIKE_OUT,
    STAMP, CARET, INK, POPUP, FILE_ATTACHMENT, SOUND, MOVIE, WIDGET, SCREEN, PRINTER_MARK, TRAP_NET, WATERMARK
}
