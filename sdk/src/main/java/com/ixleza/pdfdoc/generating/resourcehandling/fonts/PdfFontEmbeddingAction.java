package com.ixleza.pdfdoc.generating.resourcehandling.fonts;

/**
 * What is done with a font when a document is written: embedded, not embedded, or the policy's exception
 * thrown.
 */
public enum PdfFontEmbeddingAction {
    EMBED, DO_NOT_EMBED, THROW_EXCEPTION
}
