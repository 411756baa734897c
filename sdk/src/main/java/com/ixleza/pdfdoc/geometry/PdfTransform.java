package com.ixleza.pdfdoc.geometry;

import java.io.Serializable;

/**
 * A 2-D affine transform as a PDF matrix [a b c d e f]: a point (x, y) goes to
 * (a*x + c*y + e, b*x + d*y + f).
 */
public class PdfTransform implements Serializable {
    private static final long serialVersionUID = 1L;

    private final double[] matrix;

    /**
     * A transform with a copy of the six matrix values.
     */
    public PdfTransform(double[] matrix) {
        this.matrix = matrix.clone();
    }

    private PdfTransform(double a, double b, double c, double d, double e, double f) {
        this.matrix = new double[] { a, b, c, d, e, f };
    }

    public static PdfTransform identity() {
        return new PdfTransform(1, 0, 0, 1, 0, 0);
    }

    public static PdfTransform translate(double x, double y) {
        return new PdfTransform(1, 0, 0, 1, x, y);
    }

    public static PdfTransform scale(double sx, double sy) {
        return new PdfTransform(sx, 0, 0, sy, 0, 0);
    }

    /**
     * The six matrix values themselves (not a copy): changing them changes this transform.
     */
    public double[] getMatrix() {
        return matrix;
    }

    public boolean isIdentity() {
        return matrix[0] == 1 && matrix[1] == 0 && matrix[2] == 0 && matrix[3] == 1 && matrix[4] == 0 && matrix[5] == 0;
    }

    private double determinant() {
        return matrix[0] * matrix[3] - matrix[1] * matrix[2];
    }

    public boolean isInvertable() {
        return determinant() != 0;
    }

    /**
     * The transform that undoes this one.
     */
    public PdfTransform getInverse() {
        double det = determinant();
        if (det == 0)
            throw new ArithmeticException("matrix cannot be inverted");
        double a = matrix[0], b = matrix[1], c = matrix[2], d = matrix[3], e = matrix[4], f = matrix[5];
        return new PdfTransform(d / det, -b / det, -c / det, a / det, (c * f - d * e) / det, (b * e - a * f) / det);
    }

    /**
     * Puts t in front of this transform, as the cm operator does to the current transformation matrix:
     * afterwards a point goes through t first and then through the former transform.
     */
    public void concat(PdfTransform t) {
        double[] m = t.matrix;
        double a = matrix[0], b = matrix[1], c = matrix[2], d = matrix[3], e = matrix[4], f = matrix[5];
        matrix[0] = m[0] * a + m[1] * c;
        matrix[1] = m[0] * b + m[1] * d;
        matrix[2] = m[2] * a + m[3] * c;
        matrix[3] = m[2] * b + m[3] * d;
        matrix[4] = m[4] * a + m[5] * c + e;
        matrix[5] = m[4] * b + m[5] * d + f;
    }

    public PdfPoint transform(PdfPoint p) {
        double x = p.getX(), y = p.getY();
        return new PdfPoint(matrix[0] * x + matrix[2] * y + matrix[4], matrix[1] * x + matrix[3] * y + matrix[5]);
    }
}
