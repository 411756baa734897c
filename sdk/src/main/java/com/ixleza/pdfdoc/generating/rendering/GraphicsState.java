/*
 * Records the graphics state a content renderer has put into its stream: line style, current
 * transformation, local font name, and the fill and stroke colours. The copy constructor gives the
 * copy its own line style and matrix, so later changes to one state's line style or matrix leave
 * the other alone. The font name and colour objects are shared references, which the setters
 * replace rather than change.
 */
package com.ixleza.pdfdoc.generating.rendering;

import com.ixleza.pdfdoc.generating.color.ColorValue;
import com.ixleza.pdfdoc.geometry.PdfTransform;

/**
 * The graphics state that a content renderer has put into the content stream: line style,
 * transformation, font, fill and stroke colour (black DeviceGray at the start, as in PDF).
 */
public class GraphicsState {
    private PdfLineStyle lineStyle;
    private PdfTransform ctm;
    /**
     * Null until text selects a font.
     */
    private String localFontName;
    private ColorValue fillColor;
    private ColorValue strokeColor;

    public GraphicsState() {
        lineStyle = PdfLineStyle.getDefault();
        ctm = PdfTransform.identity();
        // Gray 0, which is black.
        fillColor = new ColorValue(0.0);
        strokeColor = new ColorValue(0.0);
    }

    public GraphicsState(GraphicsState source) {
        lineStyle = new PdfLineStyle(source.lineStyle);
        // The copy's matrix is built from the source's matrix values rather than sharing the
        // source's transform object.
        ctm = new PdfTransform(source.ctm.getMatrix());
        localFontName = source.localFontName;
        fillColor = source.fillColor;
        strokeColor = source.strokeColor;
    }

    public final PdfLineStyle getLineStyle() {
        return lineStyle;
    }

    public final PdfTransform getCTM() {
        return ctm;
    }

    public final String getLocalFontName() {
        return localFontName;
    }

    public final void setLocalFontName(String value) {
        localFontName = value;
    }

    public final ColorValue getFillColor() {
        return fillColor;
    }

    public final void setFillColor(ColorValue value) {
        fillColor = value;
    }

    public final ColorValue getStrokeColor() {
        return strokeColor;
    }

    public final void setStrokeColor(ColorValue value) {
        strokeColor = value;
    }
}
