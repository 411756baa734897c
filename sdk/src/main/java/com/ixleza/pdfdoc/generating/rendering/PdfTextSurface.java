package com.ixleza.pdfdoc.generating.rendering;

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
}
