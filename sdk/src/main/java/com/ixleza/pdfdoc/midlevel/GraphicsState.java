package com.ixleza.pdfdoc.midlevel;

import com.ixleza.pdfdoc.geometry.PdfTransform;

/**
 * The graphics state of a content stream as its operators leave it (not the clipping path): the current
 * transformation matrix, the line parameters, the colour spaces and colours, and the text state. The
 * initial values are those of the PDF reference.
 */
public class GraphicsState {
    PdfTransform ctm = PdfTransform.identity();
    double lineWidth = 1;
    int lineCap = 0;
    int lineJoin = 0;
    double miterLimit = 10;
    double[] dashArray = new double[0];
    double dashPhase = 0;
    String renderingIntent = "RelativeColorimetric";
    double flatness = 1;
    String strokeColorSpace = "DeviceGray";
    String fillColorSpace = "DeviceGray";
    double[] strokeColor = { 0 };
    double[] fillColor = { 0 };
    TextState textState = new TextState();

    public GraphicsState() {
    }

    /** A copy of other, as the q operator saves it. */
    public GraphicsState(GraphicsState other) {
        ctm = new PdfTransform(other.ctm.getMatrix());
        lineWidth = other.lineWidth;
        lineCap = other.lineCap;
        lineJoin = other.lineJoin;
        miterLimit = other.miterLimit;
        dashArray = other.dashArray.clone();
        dashPhase = other.dashPhase;
        renderingIntent = other.renderingIntent;
        flatness = other.flatness;
        strokeColorSpace = other.strokeColorSpace;
        fillColorSpace = other.fillColorSpace;
        strokeColor = other.strokeColor.clone();
        fillColor = other.fillColor.clone();
        textState = new TextState(other.textState);
    }

    public PdfTransform getCtm() {
        return ctm;
    }

    public double getLineWidth() {
        return lineWidth;
    }

    public int getLineCap() {
        return lineCap;
    }

    public int getLineJoin() {
        return lineJoin;
    }

    public double getMiterLimit() {
        return miterLimit;
    }

    public double[] getDashArray() {
        return dashArray;
    }

    public double getDashPhase() {
        return dashPhase;
    }

    public String getRenderingIntent() {
        return renderingIntent;
    }

    public double getFlatness() {
        return flatness;
    }

    public String getStrokeColorSpace() {
        return strokeColorSpace;
    }

    public String getFillColorSpace() {
        return fillColorSpace;
    }

    public double[] getStrokeColor() {
        return strokeColor;
    }

    public double[] getFillColor() {
        return fillColor;
    }

    public TextState getTextState() {
        return textState;
    }
}
