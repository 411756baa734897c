/*
 * Holds two mutable corner radii, horizontal and vertical, which start at 0; the setters store any
 * value as given, with no range check.
 */
package com.ixleza.pdfdoc.generating.annotations;

import java.io.Serializable;

/**
 * The rounded corners of an annotation's border.
 */
public class AnnotationBorder implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Both radii are plain doubles, so they serialize with the widget that owns this border.
     */
    private double horizontalCornerRadius;
    private double verticalCornerRadius;

    public final double getHorizontalCornerRadius() {
        return horizontalCornerRadius;
    }

    public final void setHorizontalCornerRadius(double value) {
        horizontalCornerRadius = value;
    }

    public final double getVerticalCornerRadius() {
        return verticalCornerRadius;
    }

    public final void setVerticalCornerRadius(double value) {
        verticalCornerRadius = value;
    }
}
