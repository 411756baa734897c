package com.ixleza.imaging.memory;

/**
 * Thrown when a pixel memory operation fails
 *
 */
public class PixelMemoryException extends RuntimeException {
    private static final long serialVersionUID = 1L;

    /**
     * constructor
     * @param message Message describing the error
     */
    public PixelMemoryException(String message) {
        super(message);
    }
}
