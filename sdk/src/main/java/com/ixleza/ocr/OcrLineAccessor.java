package com.ixleza.ocr;

/**
 * The engine's data of a recognized line.
 */
public interface OcrLineAccessor {
}
