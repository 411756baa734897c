package com.ixleza.ocr.fonts;

/**
 * The styles of a font besides regular.
 */
public enum FontStyle {
    BOLD, ITALIC
}
