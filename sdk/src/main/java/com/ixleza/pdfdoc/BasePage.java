package com.ixleza.pdfdoc;

/**
 * Base of the pages of a document: pages of a PDF read ({@link PdfPage}) and generated pages.
 */
public abstract class BasePage {
    protected BasePage() {
    }
}
