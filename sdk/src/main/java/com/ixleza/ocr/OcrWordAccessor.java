package com.ixleza.ocr;

/**
 * The engine's data of a recognized word.
 */
public interface OcrWordAccessor {
}
