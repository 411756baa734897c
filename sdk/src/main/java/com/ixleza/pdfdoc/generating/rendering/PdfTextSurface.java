package com.ixleza.pdfdoc.generating.rendering;

import com.ixleza.pdfdoc.generating.color.PdfColor;
import com.ixleza.pdfdoc.geometry.PdfPoint;

/**
 * The surface that text is written on.
 */
public abstract class PdfTextSurface {

    /**
     * Whether the text needs a composite (Unicode) font: it has a character beyond the 8-bit range
     * of a simple font's encoding.
     */
    public boolean textIsUnicode(String text) {
        for (int i = 0; i < text.length(); i++) {
            if (text.charAt(i) > 0xFF)
                return true;
        }
        return false;
    }

    /**
     * Shows one line of text, its baseline starting at the location, in the font of that global resource name
     * at the size, filled in the colour.
     */
    public abstract void drawText(String text, String fontName, double fontSize, PdfColor color, PdfPoint location);
}
