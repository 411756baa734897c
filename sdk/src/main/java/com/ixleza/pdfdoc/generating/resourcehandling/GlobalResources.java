package com.ixleza.pdfdoc.generating.resourcehandling;

import com.ixleza.pdfdoc.generating.resourcehandling.templates.PdfTemplateManager;

/**
 * The resources of a generated document that its pages and templates refer to by name.
 */
public class GlobalResources {
    private final PdfTemplateManager templates = new PdfTemplateManager();

    public final PdfTemplateManager getTemplates() {
        return templates;
    }
}
