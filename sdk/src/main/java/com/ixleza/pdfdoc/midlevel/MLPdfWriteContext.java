package com.ixleza.pdfdoc.midlevel;

import com.ixleza.pdfdoc.internals.OutputIntentList;

/**
 * The document catalog (the trailer's /Root); entries without property (the page tree ...) are kept as read.
 */
public class MLPdfWriteContext extends DelayableObject {
    private PermsDict perms;
    private OutputIntentList outputIntents;
    private XmpMetadata metadata;
    private PageTree pages;
    private MLPdfOutlineParent outlines;

    @PdfProperty(flags = 8)
    public String getType() { return "Catalog"; }

    @PdfProperty(flags = 9)
    public PageTree getPages() { return pages; }
    public void setPages(PageTree value) { pages = value; }

    @PdfProperty(flags = 1)
    public MLPdfOutlineParent getOutlines() { return outlines; }
    public void setOutlines(MLPdfOutlineParent value) { outlines = value; }

    @PdfProperty(flags = 4, version = 1.5)
    public PermsDict getPerms() { return perms; }
    public void setPerms(PermsDict value) { perms = value; }

    @PdfProperty(flags = 4, version = 1.4)
    public OutputIntentList getOutputIntents() { return outputIntents; }
    public void setOutputIntents(OutputIntentList value) { outputIntents = value; }

    @PdfProperty(flags = 6, version = 1.4)
    public XmpMetadata getMetadata() { return metadata; }
    public void setMetadata(XmpMetadata value) { metadata = value; }
}
