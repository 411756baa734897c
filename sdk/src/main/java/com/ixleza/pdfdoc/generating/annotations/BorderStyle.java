package com.ixleza.pdfdoc.generating.annotations;

import java.io.Serializable;

/**
 * The border style of an annotation: its width and kind (1 point, solid unless set).
 */
public class BorderStyle implements Serializable {
    private static final long serialVersionUID = 1L;

    private double width = 1.0;
    private BorderStyleKind styleKind = BorderStyleKind.SOLID;

    public final double getWidth() {
        return width;
    }

    public final void setWidth(double value) {
        width = value;
    }

    public final BorderStyleKind getStyleKind() {
        return styleKind;
    }

    public final void setStyleKind(BorderStyleKind value) {
        styleKind = value;
    }
}
