package com.ixleza.pdfdoc.generating.resourcehandling.templates;

import com.ixleza.pdfdoc.generating.resourcehandling.PdfResourceManager;
import com.ixleza.pdfdoc.generating.templates.DrawingTemplate;

/**
 * The drawing templates of a generated document, by name.
 */
public class PdfTemplateManager extends PdfResourceManager<PdfTemplateResource> {

    public void add(String name, DrawingTemplate template) {
        addResource(name, new PdfTemplateResource(template));
    }
}
