package com.ixleza.pdfdoc.generating.resourcehandling.fonts;

/**
 * How the text of a PDF string is coded for a font: one byte per character, or two (Unicode).
 */
public enum PdfTextEncoding {
    SINGLE_BYTE, UNICODE
}
