package com.ixleza.pdfdoc.geometry;

/**
 * A point found by linear interpolation between two points.
 */
public class LerpPoint {
    private final double x;
    private final double y;

    private LerpPoint(double x, double y) {
        this.x = x;
        this.y = y;
    }

    /**
     * The point at fraction t of the way from (x0, y0) to (x1, y1): t = 0 gives the first point, t = 1 the second.
     */
    public static LerpPoint lerp(double x0, double y0, double x1, double y1, double t) {
        return new LerpPoint(x0 + (x1 - x0) * t, y0 + (y1 - y0) * t);
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }
}
