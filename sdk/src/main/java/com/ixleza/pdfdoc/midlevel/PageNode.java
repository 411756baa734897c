package com.ixleza.pdfdoc.midlevel;

/**
 * Stands for a page of a document by its reference; the page is loaded on first use.
 */
public class PageNode {
    private final PdfDocument2 document;
    private final XrefEntry xrefEntry;
    private Page page;

    public PageNode(PdfDocument2 document, XrefEntry xrefEntry) {
        this.document = document;
        this.xrefEntry = xrefEntry;
    }

    /** A node of a page made or copied for writing. */
    public PageNode(Page page) {
        this(null, null);
        this.page = page;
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
