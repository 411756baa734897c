package com.ixleza.ocr;

/**
 * Exports OCR results to a document format (see {@link ForeignTranslator}, {@link NativeTranslator}).
 */
public interface Translator {
}
