/*
 * An IOException subtype for image read failures, with no-argument, message, and
 * message-with-cause constructors.
 */
package com.ixleza.imaging.codec;

import java.io.IOException;

public class ImageReadException extends IOException {
    private static final long serialVersionUID = 1;
    public ImageReadException() {
        super();
    }
    public ImageReadException(String message) {
        super(message);
    }
    public ImageReadException(String message, Throwable cause) {
        super(message, cause);
    }

}
