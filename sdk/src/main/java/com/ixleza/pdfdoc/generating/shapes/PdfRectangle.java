/*
 * Fills a rectangle in one colour. render adds the bounds as a rectangle path between begin and
 * end on the drawing surface and fills it with the nonzero winding rule. The bounds and colour are
 * fixed at construction; only the optional name can change.
 */
package com.ixleza.pdfdoc.generating.shapes;

import com.ixleza.pdfdoc.generating.color.PdfColor;
import com.ixleza.pdfdoc.generating.rendering.PdfDrawingSurface;
import com.ixleza.pdfdoc.generating.rendering.PdfFillMethod;
import com.ixleza.pdfdoc.generating.rendering.PdfPageRenderer;
import com.ixleza.pdfdoc.generating.rendering.PdfRenderable;
import com.ixleza.pdfdoc.geometry.PdfBounds;

import java.io.Serializable;

/**
 * A rectangle filled with one colour.
 */
public class PdfRectangle implements PdfRenderable, Serializable {
    private static final long serialVersionUID = 1L;

    private final PdfBounds bounds;
    private final PdfColor color;
    private String name;

    public PdfRectangle(PdfBounds bounds, PdfColor color) {
        this.bounds = bounds;
        this.color = color;
    }

    public String getName() {
        return name;
    }

    public void setName(String value) {
        name = value;
    }

    public void render(PdfPageRenderer renderer) {
        PdfDrawingSurface surface = renderer.getDrawingSurface();
        surface.begin();
        surface.addRect(bounds);
        surface.fill(PdfFillMethod.NONZERO_WINDING, color);
        surface.end();
    }
}
