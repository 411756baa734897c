package com.ixleza.pdfdoc;

/**
 * Abstract base for an object that represents a reference to a page in a PDF Document.
 */
public abstract class PdfPageReference {

    /**
     * Returns the type of this object.
     */
    public abstract PdfPageReferenceType getReferenceType();
}
