/*
 * Each geometry and placement step comes in three overloads that differ only in how coordinates
 * are given: as they are, shifted by a point or fitted to a rectangle, or under a full transform.
 * Paint calls take their colours and line style as arguments, and marked-content sections open and
 * close around output by tag.
 */
package com.ixleza.pdfdoc.generating.rendering;

import com.ixleza.pdfdoc.generating.color.PdfColor;
import com.ixleza.pdfdoc.geometry.PdfBounds;
import com.ixleza.pdfdoc.geometry.PdfPoint;
import com.ixleza.pdfdoc.geometry.PdfTransform;

/**
 * The surface that shapes draw on: paths and rectangles are added to the current path between
 * begin() and end(), then filled, stroked or used to clip; images and templates are placed by name.
 */
public abstract class PdfDrawingSurface {

    public abstract void begin();

    public abstract void end();

    public abstract void addPath(Iterable<PdfPathOperation> path);

    public abstract void addPath(Iterable<PdfPathOperation> path, PdfPoint translatePoint);

    public abstract void addPath(Iterable<PdfPathOperation> path, PdfTransform transform);

    public abstract void addRect(PdfBounds rect);

    public abstract void addRect(PdfBounds rect, PdfPoint translatePoint);

    public abstract void addRect(PdfBounds rect, PdfTransform transform);

    public abstract void stroke(PdfLineStyle lineStyle, PdfColor lineColor);

    public abstract void fill(PdfFillMethod fillMethod, PdfColor fillColor);

    /**
     * Paints the one current path with both a fill and a stroke, each in its own colour.
     */
    public abstract void fillAndStroke(PdfFillMethod fillMethod, PdfColor fillColor, PdfLineStyle lineStyle, PdfColor lineColor);

    public abstract void clip(PdfFillMethod fillMethod);

    public abstract void clip(PdfFillMethod fillMethod, boolean useStyle);

    public abstract void applyTransformation(PdfTransform transformation);

    /**
     * The image and its colour space are both passed by name.
     */
    public abstract void placeImage(String imageName, String colorSpaceName, PdfPoint location);

    public abstract void placeImage(String imageName, String colorSpaceName, PdfBounds location);

    public abstract void placeImage(String imageName, String colorSpaceName, PdfTransform transform);

    public abstract void placeTemplate(String templateName, PdfPoint location);

    public abstract void placeTemplate(String templateName, PdfBounds templateRect);

    public abstract void placeTemplate(String templateName, PdfTransform transform);

    /**
     * Opens a marked-content section with the tag. Each call needs a matching endMarkedContent,
     * because PDF requires these sections to balance and nest.
     */
    public abstract void beginMarkedContent(String tag);

    public abstract void endMarkedContent();
}
