package com.ixleza.pdfdoc;

/**
 * The kinds of page reference.
 */
public enum PdfPageReferenceType {
    INDEXED
}
