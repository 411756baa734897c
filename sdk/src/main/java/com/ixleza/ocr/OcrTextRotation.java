package com.ixleza.ocr;

/**
 * The direction in which the text of a region runs.
 */
public enum OcrTextRotation {
    NONE, CLOCKWISE_90, ROTATE_180, COUNTERCLOCKWISE_90
}
