package com.ixleza.imaging.codec;

/**
 * Thrown when a codec finds a stream it can't read.
 */
public class CodecException extends ImageReadException {
    private static final long serialVersionUID = 1L;

    public CodecException(String message) {
        super(message);
    }
}
