/*
 * An immutable pair of user-space coordinates with value equality and a matching hash, so points
 * can be compared and used as map keys.
 */
package com.ixleza.pdfdoc.geometry;

import java.io.Serializable;

/**
 * A point in PDF user space.
 */
public class PdfPoint implements Serializable {
    private static final long serialVersionUID = 1L;

    private final double x;
    private final double y;

    public PdfPoint(double x, double y) {
        this.x = x;
        this.y = y;
    }

    public PdfPoint(PdfPoint other) {
        this(other.x, other.y);
    }

    /**
     * The point at the origin.
     */
    public static PdfPoint empty() {
        return new PdfPoint(0, 0);
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof PdfPoint))
            return false;
        PdfPoint other = (PdfPoint) obj;
        // The coordinates are compared exactly, with no tolerance for rounding.
        return other.x == x && other.y == y;
    }

    @Override
    public int hashCode() {
        // Multiplying x's hash by 31 makes (1, 2) and (2, 1) usually hash differently.
        return Double.valueOf(x).hashCode() * 31 + Double.valueOf(y).hashCode();
    }

    @Override
    public String toString() {
        return "(" + x + ", " + y + ")";
    }
}
