package com.ixleza.ocr.fonts;

/**
 * The generic font families, each present on every system.
 */
public enum GenericFontFamilies {
    MONOSPACE, SANS_SERIF, SERIF
}
