/*
 * Draws a stroked circular arc. render first brings the sweep into the range above 0 and up to
 * 360, then arcPath turns the arc into one move plus one cubic Bezier per piece of at most 90
 * degrees. The drawing surface strokes that path with the line width and colour between begin and
 * end. The name is only held for callers; render does not read it.
 */
package com.ixleza.pdfdoc.generating.shapes;

import com.ixleza.pdfdoc.generating.color.PdfColor;
import com.ixleza.pdfdoc.generating.rendering.PdfDrawingSurface;
import com.ixleza.pdfdoc.generating.rendering.PdfLineStyle;
import com.ixleza.pdfdoc.generating.rendering.PdfPageRenderer;
import com.ixleza.pdfdoc.generating.rendering.PdfPathOperation;
import com.ixleza.pdfdoc.generating.rendering.PdfRenderable;
import com.ixleza.pdfdoc.geometry.PdfPoint;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A stroked arc of a circle, counterclockwise from the start angle to the end angle (degrees,
 * 0 pointing right).
 */
public class PdfArc implements PdfRenderable, Serializable {
    private static final long serialVersionUID = 1L;

    private final PdfPoint center;
    private final double radius;
    private final double startAngle;
    private final double endAngle;
    private final PdfColor color;
    private final double lineWidth;
    private String name;

    public PdfArc(PdfPoint center, double radius, double startAngle, double endAngle, PdfColor color, double lineWidth) {
        this.center = center;
        this.radius = radius;
        this.startAngle = startAngle;
        this.endAngle = endAngle;
        this.color = color;
        this.lineWidth = lineWidth;
    }

    public String getName() {
        return name;
    }

    public void setName(String value) {
        name = value;
    }

    public void render(PdfPageRenderer renderer) {
        // Java's % keeps the sign of the left side, so start 300 and end 30 give -270, and adding
        // 360 makes 90; equal angles give 0, which becomes 360, a full circle.
        double sweep = (endAngle - startAngle) % 360.0;
        if (sweep <= 0)
            sweep += 360.0;
        PdfDrawingSurface surface = renderer.getDrawingSurface();
        surface.begin();
        surface.addPath(arcPath(center, radius, startAngle, sweep));
        surface.stroke(new PdfLineStyle(lineWidth), color);
        surface.end();
    }

    /**
     * The path of an arc as cubic Bezier curves of at most 90 degrees each, starting with a move to
     * its first point.
     */
    static ArrayList<PdfPathOperation> arcPath(PdfPoint center, double radius, double startAngle, double sweep) {
        ArrayList<PdfPathOperation> path = new ArrayList<PdfPathOperation>();
        // For example, a sweep of 200 gives ceil(2.22) = 3 pieces of 66.67 degrees each.
        int segments = (int) Math.ceil(sweep / 90.0);
        double step = Math.toRadians(sweep / segments);
        // k is the length of each control handle, 4/3 times tan of a quarter of the step, times
        // the radius; a 90 degree step at radius 10 gives about 5.523.
        double k = 4.0 / 3.0 * Math.tan(step / 4.0) * radius;
        double a = Math.toRadians(startAngle);
        // The move sets the start of the path, so the first curve begins on the circle.
        path.add(PdfPathOperation.moveTo(pointAt(center, radius, a)));
        for (int i = 0; i < segments; i++) {
            double b = a + step;
            PdfPoint p0 = pointAt(center, radius, a);
            PdfPoint p3 = pointAt(center, radius, b);
            // The control points sit on the tangents at the two ends. The tangent direction (-sin,
            // cos) points counterclockwise, so it is added at the start point and subtracted at
            // the end point.
            path.add(PdfPathOperation.curveTo(
                    new PdfPoint(p0.getX() - k * Math.sin(a), p0.getY() + k * Math.cos(a)),
                    new PdfPoint(p3.getX() + k * Math.sin(b), p3.getY() - k * Math.cos(b)),
                    p3));
            // Each piece starts at the angle where the last one ended, so the pieces join.
            a = b;
        }
        return path;
    }

    private static PdfPoint pointAt(PdfPoint center, double radius, double angle) {
        return new PdfPoint(center.getX() + radius * Math.cos(angle), center.getY() + radius * Math.sin(angle));
    }
}
