package com.ixleza.pdfdoc;

/**
 * The exception that is thrown when there is a PDF specific error.
 * 
 */
public class PdfException extends RuntimeException {
    private static final long serialVersionUID = 1L;

    /**
     * Create a general exception
     */
    public PdfException(String message) {
        super(message);
    }
}
