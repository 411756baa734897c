package com.ixleza.pdfdoc.midlevel;

/**
 * How a widget is highlighted when clicked (/H): none, invert, outline, push, toggle.
 */
public enum PdfHighlightingMode {
    N, I, O, P, T
}
