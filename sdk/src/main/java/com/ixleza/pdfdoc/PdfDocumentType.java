package com.ixleza.pdfdoc;

/**
 * The kind of PDF document to write: plain PDF, or PDF/A-1b (archival, PDF 1.4).
 */
public enum PdfDocumentType {
    PDF, PDF_A_1B
}
