package com.ixleza.imaging;

/**
 * Is told of the progress of a long image operation, such as a codec's read or save.
 */
public interface ProgressEventHandler {
}
