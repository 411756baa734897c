package com.ixleza.pdfdoc.actions;

/**
 * The kinds of action of a generated document.
 */
public enum PdfActionType {
    JAVA_SCRIPT
}
