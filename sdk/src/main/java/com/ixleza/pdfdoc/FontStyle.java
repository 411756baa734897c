package com.ixleza.pdfdoc;

/**
 * Text style of a bookmark (the outline item's /F flags).
 */
public enum FontStyle {
    BOLD,
    ITALIC
}
