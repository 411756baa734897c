/*
 * Holds a polygon of at least three float points and works out the integer rectangle that encloses
 * it.
 */
package com.ixleza.ocr.utils;

import java.awt.Rectangle;
import java.awt.geom.Path2D;
import java.awt.geom.Point2D;

/**
 * A polygon of points with float coordinates.
 */
public final class PolygonF {
    private final Point2D.Float[] points;

    public PolygonF(Point2D.Float... points) {
        if (points.length < 3)
            throw new IllegalArgumentException("A polygon needs three points");
        // The array is cloned, so later changes to the caller's array leave this polygon's list of
        // points as it was.
        this.points = points.clone();
    }

    public Point2D.Float[] getPoints() {
        return points.clone();
    }

    /** @return the smallest rectangle holding the polygon */
    public Rectangle getBounds() {
        Path2D.Float path = new Path2D.Float();
        path.moveTo(points[0].x, points[0].y);
        for (int i = 1; i < points.length; i++)
            path.lineTo(points[i].x, points[i].y);
        path.closePath();
        // The bounds are widened to whole units: the points (0.5,0.5), (2.2,0.5) and (1,3.7) give
        // x 0, y 0, width 3 and height 4.
        return path.getBounds();
    }
}
