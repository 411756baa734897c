package com.ixleza.pdfdoc.geometry;

import java.io.Serializable;

/**
 * A rectangle in PDF user space, given by its lower left corner, width and height (y grows upwards).
 */
public class PdfBounds implements Serializable {
    private static final long serialVersionUID = 1L;

    private final double left;
    private final double bottom;
    private final double width;
    private final double height;

    public PdfBounds(double left, double bottom, double width, double height) {
        this.left = left;
        this.bottom = bottom;
        this.width = width;
        this.height = height;
    }

    /**
     * A rectangle of no size at the origin.
     */
    public static PdfBounds empty() {
        return new PdfBounds(0, 0, 0, 0);
    }

    public double getLeft() {
        return left;
    }

    public double getBottom() {
        return bottom;
    }

    public double getWidth() {
        return width;
    }

    public double getHeight() {
        return height;
    }

    public double getRight() {
        return left + width;
    }

    public double getTop() {
        return bottom + height;
    }

    /**
     * True when the rectangle has no area.
     */
    public boolean isEmpty() {
        return width <= 0 || height <= 0;
    }

    /**
     * The lower left corner.
     */
    public PdfPoint lowerBound() {
        return new PdfPoint(left, bottom);
    }

    /**
     * The upper right corner.
     */
    public PdfPoint upperBound() {
        return new PdfPoint(getRight(), getTop());
    }

    /**
     * True when the other rectangle lies wholly inside this one (edges may touch).
     */
    public boolean contains(PdfBounds other) {
        return other.left >= left && other.bottom >= bottom
                && other.getRight() <= getRight() && other.getTop() <= getTop();
    }
}
