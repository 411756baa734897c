package com.ixleza.pdfdoc.generating.shapes;

import com.ixleza.pdfdoc.generating.color.PdfColor;
import com.ixleza.pdfdoc.generating.rendering.PdfDrawingSurface;
import com.ixleza.pdfdoc.generating.rendering.PdfLineStyle;
import com.ixleza.pdfdoc.generating.rendering.PdfPageRenderer;
import com.ixleza.pdfdoc.geometry.PdfBounds;

/**
 * The lines of a table's border style: horizontal lines at the rows' edges, and (render) the vertical lines
 * from the bottom to the top of the bounds at the left edge, the columns' right edges (GRID) and the right edge.
 */
class PdfTableGridLines {
    private final PdfTableColumnCollection columns;
    private final PdfTableBorderStyle style;
    private final PdfBounds bounds;
    private final PdfColor color;
    private final double lineWidth;

    PdfTableGridLines(PdfTableColumnCollection columns, PdfTableBorderStyle style, PdfBounds bounds, PdfColor color,
            double lineWidth) {
        this.columns = columns;
        this.style = style;
        this.bounds = bounds;
        this.color = color;
        this.lineWidth = lineWidth;
    }

    /** The line at the top of the row. */
    void drawTopGridLine(PdfPageRenderer renderer, TableRow row) {
        if (style != PdfTableBorderStyle.NONE)
            horizontal(renderer, row.getLocation().getY());
    }

    /** The line under the row, between it and the next. */
    void drawRowHorizontalGridLines(PdfPageRenderer renderer, TableRow row) {
        if (style == PdfTableBorderStyle.GRID)
            horizontal(renderer, row.getLocation().getY() - row.getHeight());
    }

    /** The line under the last row. */
    void drawBottomGridLine(PdfPageRenderer renderer, TableRow row) {
        if (style != PdfTableBorderStyle.NONE)
            horizontal(renderer, row.getLocation().getY() - row.getHeight());
    }

    void render(PdfPageRenderer renderer) {
        if (style == PdfTableBorderStyle.NONE)
            return;
        double x = bounds.getLeft();
        vertical(renderer, x);
        for (int i = 0; i < columns.size(); i++) {
            x += columns.get(i).getWidth();
            if (style == PdfTableBorderStyle.GRID || i == columns.size() - 1)
                vertical(renderer, x);
        }
    }

    private void horizontal(PdfPageRenderer renderer, double y) {
        line(renderer, new PdfBounds(bounds.getLeft(), y, columns.totalColumnWidths(), 0));
    }

    private void vertical(PdfPageRenderer renderer, double x) {
        line(renderer, new PdfBounds(x, bounds.getBottom(), 0, bounds.getHeight()));
    }

    /** A line as a stroked rectangle of no height or width. */
    private void line(PdfPageRenderer renderer, PdfBounds line) {
        PdfDrawingSurface surface = renderer.getDrawingSurface();
        surface.begin();
        surface.addRect(line);
        surface.stroke(new PdfLineStyle(lineWidth), color);
        surface.end();
    }
}
