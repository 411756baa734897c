package com.ixleza.pdfdoc.generating;

import com.ixleza.pdfdoc.BasePage;
import com.ixleza.pdfdoc.PdfPageRotation;
import com.ixleza.pdfdoc.generating.importing.ImportResourceInfo;

/**
 * A page of a generated document.
 */
public class PdfGeneratedPage extends BasePage {
    private PdfPageRotation rotation = PdfPageRotation.NONE;

    public final PdfPageRotation getRotation() {
        return rotation;
    }

    public final void setRotation(PdfPageRotation value) {
        rotation = value;
    }

    /** @return the resource names of the imported content the page holds: none, it is drawn by the program */
    public ImportResourceInfo getImportResourceInfo() {
        return null;
    }
}
