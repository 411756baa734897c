package com.ixleza.pdfdoc.generating.resourcehandling.fonts;

import com.ixleza.pdfdoc.PdfException;
import com.ixleza.pdfdoc.generating.resourcehandling.PdfResourceManager;

import java.io.IOException;

/**
 * The fonts of a generated document, by name. A standard font is taken by its name (Helvetica, Times-Bold …);
 * other fonts are TrueType fonts found by a font aggregator (not here).
 */
public class PdfFontManager extends PdfResourceManager<PdfFontResource> {
    /**
     * @return the resource name of the font (its name), added on first use
     * @throws IOException when a font file can't be read
     */
    public String addFromFontName(String fontName) throws IOException {
        if (contains(fontName))
            return fontName;
        if (!StandardFontMetrics.isStandardFont(fontName))
            throw new PdfException("No font " + fontName);
        addResource(fontName, new PdfFontResource(fontName, new StandardFontMetrics(fontName)));
        return fontName;
    }
}
