package com.ixleza.pdfdoc.generating.resourcehandling.fonts;

/**
 * What a font's licence allows (its OS/2 fsType): installable, restricted (no embedding), preview and print,
 * editable embedding.
 */
public enum PdfFontEmbeddingPermission {
    INSTALLABLE, RESTRICTED, PREVIEW_AND_PRINT, EDITABLE
}
