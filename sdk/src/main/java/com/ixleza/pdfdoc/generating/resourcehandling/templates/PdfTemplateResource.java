package com.ixleza.pdfdoc.generating.resourcehandling.templates;

import com.ixleza.pdfdoc.generating.templates.DrawingTemplate;

/**
 * A drawing template held as a resource of a generated document.
 */
public class PdfTemplateResource {
    private final DrawingTemplate template;

    public PdfTemplateResource(DrawingTemplate template) {
        this.template = template;
    }

    public final DrawingTemplate getTemplate() {
        return template;
    }
}
