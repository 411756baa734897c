package com.ixleza.pdfdoc.geometry;

import java.io.Serializable;

/**
 * A four-cornered region of a page, as one entry of an annotation's QuadPoints.
 */
public class PdfQuadrilateral implements Serializable {
    private static final long serialVersionUID = 1L;

    private final PdfPoint[] corners;

    /**
     * The quadrilateral of a rectangle, its corners in the order viewers read QuadPoints:
     * upper left, upper right, lower left, lower right.
     */
    public PdfQuadrilateral(PdfBounds bounds) {
        this(new PdfPoint(bounds.getLeft(), bounds.getTop()), new PdfPoint(bounds.getRight(), bounds.getTop()),
                new PdfPoint(bounds.getLeft(), bounds.getBottom()), new PdfPoint(bounds.getRight(), bounds.getBottom()));
    }

    PdfQuadrilateral(PdfPoint p1, PdfPoint p2, PdfPoint p3, PdfPoint p4) {
        corners = new PdfPoint[] { p1, p2, p3, p4 };
    }

    /**
     * The lower left corner of the box around the given point and this quadrilateral.
     */
    public PdfPoint lowerBound(PdfPoint p) {
        double x = p.getX(), y = p.getY();
        for (PdfPoint c : corners) {
            x = Math.min(x, c.getX());
            y = Math.min(y, c.getY());
        }
        return new PdfPoint(x, y);
    }

    /**
     * The upper right corner of the box around the given point and this quadrilateral.
     */
    public PdfPoint upperBound(PdfPoint p) {
        double x = p.getX(), y = p.getY();
        for (PdfPoint c : corners) {
            x = Math.max(x, c.getX());
            y = Math.max(y, c.getY());
        }
        return new PdfPoint(x, y);
    }

    void appendTo(double[] values, int offset) {
        for (PdfPoint c : corners) {
            values[offset++] = c.getX();
            values[offset++] = c.getY();
        }
    }
}
