package com.ixleza.ocr;

/**
 * Thrown when OCR or the export of its results fails.
 */
public class OcrException extends RuntimeException {
    private static final long serialVersionUID = 1L;

    public OcrException(String message) {
        super(message);
    }

    public OcrException(Throwable cause) {
        super(cause);
    }
}
