package com.ixleza.pdfdoc.generating.resourcehandling.colors;

/**
 * A colour space of a generated document; its written form once made.
 */
public abstract class PdfColorSpaceResource {
    private ColorSpaceHolder colorSpaceHolder;

    public final ColorSpaceHolder getColorSpaceHolder() {
        return colorSpaceHolder;
    }

    public final void setColorSpaceHolder(ColorSpaceHolder value) {
        colorSpaceHolder = value;
    }
}
