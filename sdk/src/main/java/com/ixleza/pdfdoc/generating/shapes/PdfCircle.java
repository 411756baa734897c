/*
 * Draws a circle as a closed path built from PdfArc's arc helper, either filled or outlined. The
 * three-argument constructor makes a filled circle, and the four-argument one makes an outline of
 * the given line width. Both pass through one private constructor that records which mode was
 * chosen. render builds the path and closes it, then either strokes it with a line style of that
 * width or fills it with the nonzero winding rule, in the circle's colour.
 */
package com.ixleza.pdfdoc.generating.shapes;

import com.ixleza.pdfdoc.generating.color.PdfColor;
import com.ixleza.pdfdoc.generating.rendering.PdfDrawingSurface;
import com.ixleza.pdfdoc.generating.rendering.PdfFillMethod;
import com.ixleza.pdfdoc.generating.rendering.PdfLineStyle;
import com.ixleza.pdfdoc.generating.rendering.PdfPageRenderer;
import com.ixleza.pdfdoc.generating.rendering.PdfPathOperation;
import com.ixleza.pdfdoc.generating.rendering.PdfRenderable;
import com.ixleza.pdfdoc.geometry.PdfPoint;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A circle: filled with its colour, or, given a line width, its outline stroked with it.
 */
public class PdfCircle implements PdfRenderable, Serializable {
    private static final long serialVersionUID = 1L;

    private final PdfPoint center;
    private final double radius;
    private final PdfColor color;
    private final double lineWidth;
    /**
     * Set by the public constructor that was chosen: false for the fill constructor (whose line
     * width is then 0) and true for the line-width one. render branches on it.
     */
    private final boolean stroked;
    private String name;

    public PdfCircle(PdfPoint center, double radius, PdfColor color) {
        this(center, radius, color, 0, false);
    }

    public PdfCircle(PdfPoint center, double radius, PdfColor color, double lineWidth) {
        this(center, radius, color, lineWidth, true);
    }

    private PdfCircle(PdfPoint center, double radius, PdfColor color, double lineWidth, boolean stroked) {
        this.center = center;
        this.radius = radius;
        this.color = color;
        this.lineWidth = lineWidth;
        this.stroked = stroked;
    }

    public String getName() {
        return name;
    }

    public void setName(String value) {
        name = value;
    }

    public void render(PdfPageRenderer renderer) {
        // A full turn, from 0 to 360, as path operations; the close operation appended next joins
        // the end of the outline back to its start.
        ArrayList<PdfPathOperation> path = PdfArc.arcPath(center, radius, 0, 360);
        path.add(PdfPathOperation.close());
        PdfDrawingSurface surface = renderer.getDrawingSurface();
        surface.begin();
        surface.addPath(path);
        // new PdfCircle(c, 10, red) fills a disc of radius 10, while new PdfCircle(c, 10, red, 2)
        // strokes a ring with a 2-point line.
        if (stroked)
            surface.stroke(new PdfLineStyle(lineWidth), color);
        else
            surface.fill(PdfFillMethod.NONZERO_WINDING, color);
        surface.end();
    }
}
