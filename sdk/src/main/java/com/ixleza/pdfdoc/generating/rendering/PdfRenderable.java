package com.ixleza.pdfdoc.generating.rendering;

/**
 * Content of a page or template that draws itself with a page renderer.
 */
public interface PdfRenderable {
    String getName();

    void setName(String name);

    void render(PdfPageRenderer renderer);
}
