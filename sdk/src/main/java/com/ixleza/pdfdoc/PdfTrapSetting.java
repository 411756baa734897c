package com.ixleza.pdfdoc;

/**
 * Whether a document has been trapped (PdfDocumentMetadata's document trapping).
 */
public enum PdfTrapSetting {
    FALSE, NONE, TRUE, UNKNOWN
}
