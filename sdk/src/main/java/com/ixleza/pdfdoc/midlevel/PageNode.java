package com.ixleza.pdfdoc.midlevel;

/**
 * Stands for a page of a document by its reference; the page is loaded on first use.
 */
public class PageNode {
    private final PdfDocument2 document;
    private final XrefEntry xrefEntry;
    private Page page;
    private PageNode sourceProxy;

    public PageNode(PdfDocument2 document, XrefEntry xrefEntry) {
        this.document = document;
        this.xrefEntry = xrefEntry;
    }

    /** A node of a page made or copied for writing, from the node of the page it was copied from. */
    public PageNode(Page page, PageNode sourceProxy) {
        this((PdfDocument2) null, null);
        this.page = page;
        this.sourceProxy = sourceProxy;
    }

    /** @return a node of no page (a destination whose page is null) */
    public static PageNode emptyPage(PdfDocument2 document) {
        return new PageNode(document, null);
    }

    /** @return the node of the file's page this one stands for (itself when read from a file) */
    public PageNode getSourceProxy() {
        return sourceProxy != null ? sourceProxy : this;
    }

    public XrefEntry getXrefEntry() {
        return xrefEntry;
    }

    public Page getPage() {
        if (page == null && document != null && xrefEntry != null)
            page = document.getObject(xrefEntry.getID(), xrefEntry.getGeneration(), Page.class);
        return page;
    }
}
