package com.ixleza.pdfdoc.generating.exporting;

import com.ixleza.pdfdoc.PdfException;
import com.ixleza.pdfdoc.generating.importing.ImportResourceInfo;
import com.ixleza.pdfdoc.generating.resourcehandling.GlobalResources;
import com.ixleza.pdfdoc.generating.resourcehandling.LocalResources;
import com.ixleza.pdfdoc.generating.resourcehandling.fonts.PdfFontResource;
import com.ixleza.pdfdoc.midlevel.DelayableObject;
import com.ixleza.pdfdoc.midlevel.ResourceKey;
import com.ixleza.pdfdoc.midlevel.WriteContext;

import java.io.IOException;

/**
 * Puts the fonts that a page's text names into the page's resource dictionary (/Font): a standard font as a
 * Type1 font dictionary in WinAnsi encoding, under the font's local name of the page's content.
 */
public class FontExporter {
    private final DelayableObject resources;
    private final ImportResourceInfo importResourceInfo;

    /** @param context the writer of the page (embedded fonts would be written through it; standard fonts need none) */
    public FontExporter(WriteContext context, DelayableObject resources, ImportResourceInfo importResourceInfo) {
        if (resources == null)
            throw new IllegalArgumentException();
        this.resources = resources;
        this.importResourceInfo = importResourceInfo;
    }

    /** @return the local name of the font (a global font name, added to the document's fonts if need be) */
    public String aggregateFont(LocalResources localResources, GlobalResources globalResources, String fontName) {
        try {
            globalResources.getFonts().addFromFontName(fontName);
        } catch (IOException e) {
            throw new PdfException(e.getMessage());
        }
        String localName = localResources.getFonts().localResourceNameForGlobalResource(fontName, globalResources);
        DelayableObject fonts = (DelayableObject) resources.getExtraEntries().get(ResourceKey.FONT.getPdfName());
        if (fonts == null) {
            fonts = new DelayableObject();
            resources.getExtraEntries().put(ResourceKey.FONT.getPdfName(), fonts);
        }
        if (!fonts.getExtraEntries().containsKey(localName)) {
            PdfFontResource font = globalResources.getFonts().get(fontName);
            DelayableObject dictionary = new DelayableObject();
            dictionary.getExtraEntries().put("Type", "Font");
            dictionary.getExtraEntries().put("Subtype", "Type1");
            dictionary.getExtraEntries().put("BaseFont", font.getFontName());
            dictionary.getExtraEntries().put("Encoding", "WinAnsiEncoding");
            fonts.getExtraEntries().put(localName, dictionary);
        }
        if (importResourceInfo != null)
            importResourceInfo.getNames(ResourceKey.FONT).add(localName);
        return localName;
    }
}
