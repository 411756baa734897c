package com.ixleza.pdfdoc.generating.shapes;

/**
 * The lines drawn around and inside a table.
 */
public enum PdfTableBorderStyle {
    /** No lines. */
    NONE,
    /** The outline of the filled rows. */
    OUTLINE,
    /** The outline, a line under each row and a line between each two columns. */
    GRID
}
