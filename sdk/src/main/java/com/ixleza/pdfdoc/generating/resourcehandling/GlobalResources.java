/*
 * Groups the document-wide managers of templates, images, colour spaces and fonts, each created
 * together with this object. LocalResources looks global names up in these managers when a content
 * stream takes a local name for them.
 */
package com.ixleza.pdfdoc.generating.resourcehandling;

import com.ixleza.pdfdoc.generating.resourcehandling.colors.PdfColorSpaceManager;
import com.ixleza.pdfdoc.generating.resourcehandling.fonts.PdfFontManager;
import com.ixleza.pdfdoc.generating.resourcehandling.images.PdfImageManager;

import com.ixleza.pdfdoc.generating.resourcehandling.templates.PdfTemplateManager;

/**
 * The resources of a generated document that its pages and templates refer to by name.
 */
public class GlobalResources {
    /**
     * The fields are final, so each getter returns the same manager for the object's whole life,
     * and resources added through one caller are seen by every other.
     */
    private final PdfTemplateManager templates = new PdfTemplateManager();
    private final PdfImageManager images = new PdfImageManager();
    private final PdfColorSpaceManager colorSpaces = new PdfColorSpaceManager();
    private final PdfFontManager fonts = new PdfFontManager();

    public final PdfTemplateManager getTemplates() {
        return templates;
    }

    public final PdfImageManager getImages() {
        return images;
    }

    public final PdfColorSpaceManager getColorSpaces() {
        return colorSpaces;
    }

    public final PdfFontManager getFonts() {
        return fonts;
    }
}
