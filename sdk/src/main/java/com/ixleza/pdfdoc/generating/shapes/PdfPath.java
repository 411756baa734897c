/*
 * Builds a path as a list of operations and fills it in one colour. moveTo, lineTo, curveTo and
 * close each append one operation in call order. getBounds scans every point of every operation,
 * control points included, to find the extent. render hands the list to the drawing surface and
 * fills it with the nonzero winding rule.
 */
package com.ixleza.pdfdoc.generating.shapes;

import com.ixleza.pdfdoc.generating.color.PdfColor;
import com.ixleza.pdfdoc.generating.rendering.PdfDrawingSurface;
import com.ixleza.pdfdoc.generating.rendering.PdfFillMethod;
import com.ixleza.pdfdoc.generating.rendering.PdfPageRenderer;
import com.ixleza.pdfdoc.generating.rendering.PdfPathOperation;
import com.ixleza.pdfdoc.generating.rendering.PdfRenderable;
import com.ixleza.pdfdoc.geometry.PdfBounds;
import com.ixleza.pdfdoc.geometry.PdfPoint;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A path of lines and Bezier curves, filled with one colour.
 */
public class PdfPath implements PdfRenderable, Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * The surface receives the operations in exactly this append order, so the order of calls
     * defines the shape.
     */
    private final ArrayList<PdfPathOperation> pathOperations = new ArrayList<PdfPathOperation>();
    private PdfColor color;
    private String name;

    public PdfPath(PdfColor color) {
        this.color = color;
    }

    public final PdfColor getColor() {
        return color;
    }

    /**
     * Returns the list itself, not a copy; changes made through it alter what render draws and
     * what getBounds measures.
     */
    public final ArrayList<PdfPathOperation> getPathOperations() {
        return pathOperations;
    }

    public void moveTo(double x, double y) {
        pathOperations.add(PdfPathOperation.moveTo(x, y));
    }

    public void lineTo(double x, double y) {
        pathOperations.add(PdfPathOperation.lineTo(x, y));
    }

    /**
     * A cubic Bezier curve through the control points (x1, y1) and (x2, y2) to (x3, y3).
     */
    public void curveTo(double x1, double y1, double x2, double y2, double x3, double y3) {
        pathOperations.add(PdfPathOperation.curveTo(new PdfPoint(x1, y1), new PdfPoint(x2, y2), new PdfPoint(x3, y3)));
    }

    public void close() {
        pathOperations.add(PdfPathOperation.close());
    }

    /**
     * The rectangle around all points of the path, control points included; empty for a path without points.
     */
    public PdfBounds getBounds() {
        // The starting values are the extremes, so the first point sets all four bounds. The
        // lowest double is -Double.MAX_VALUE; Double.MIN_VALUE is the smallest positive value.
        double minX = Double.MAX_VALUE, minY = Double.MAX_VALUE, maxX = -Double.MAX_VALUE, maxY = -Double.MAX_VALUE;
        for (PdfPathOperation op : pathOperations) {
            for (PdfPoint p : op.getPoints()) {
                minX = Math.min(minX, p.getX());
                minY = Math.min(minY, p.getY());
                maxX = Math.max(maxX, p.getX());
                maxY = Math.max(maxY, p.getY());
            }
        }
        // When no point was seen, minX is still MAX_VALUE and so lies above maxX; that marks the
        // empty case.
        if (minX > maxX)
            return PdfBounds.empty();
        // Points (10, 20) and (40, 5) give left 10, bottom 5, width 30 and height 15.
        return new PdfBounds(minX, minY, maxX - minX, maxY - minY);
    }

    public String getName() {
        return name;
    }

    public void setName(String value) {
        name = value;
    }

    /**
     * Fills the path with its colour (nonzero winding rule).
     */
    public void render(PdfPageRenderer renderer) {
        PdfDrawingSurface surface = renderer.getDrawingSurface();
        surface.begin();
        surface.addPath(pathOperations);
        surface.fill(PdfFillMethod.NONZERO_WINDING, color);
        surface.end();
    }
}
