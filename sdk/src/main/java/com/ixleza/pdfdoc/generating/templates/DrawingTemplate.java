package com.ixleza.pdfdoc.generating.templates;

import com.ixleza.pdfdoc.generating.importing.ImportResourceInfo;
import com.ixleza.pdfdoc.generating.rendering.PdfRenderable;
import com.ixleza.pdfdoc.geometry.PdfBounds;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Reusable content (a form XObject when written): a list of drawings in its own bounds.
 */
public class DrawingTemplate implements Serializable {
    private static final long serialVersionUID = 1L;

    private final ArrayList<PdfRenderable> drawingList = new ArrayList<PdfRenderable>();
    private PdfBounds bounds;

    public DrawingTemplate(PdfBounds bounds) {
        setBounds(bounds);
    }

    public final PdfBounds getBounds() {
        return bounds;
    }

    public final void setBounds(PdfBounds value) {
        if (value == null)
            throw new IllegalArgumentException();
        bounds = value;
    }

    /** The drawings in the order they are rendered. */
    public final List<PdfRenderable> getDrawingList() {
        return drawingList;
    }

    /** @return the resource names of the imported content the template holds: none, it is drawn by the program */
    public ImportResourceInfo getImportResourceInfo() {
        return null;
    }
}
