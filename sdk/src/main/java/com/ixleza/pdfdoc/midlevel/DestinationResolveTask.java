package com.ixleza.pdfdoc.midlevel;

/**
 * Resolves a destination given by page index (not by page reference) once the catalog's pages are known:
 * the destination then points at the page of that index, or at no page when the index is out of range.
 */
public class DestinationResolveTask implements TaskHandler<Object> {
    private final MLPdfWriteContext catalog;
    private final long pageIndex;
    private final PdfDocument2 document;
    private final PdfDestination destination;

    public DestinationResolveTask(Object owner, MLPdfWriteContext catalog, long pageIndex, PdfDocument2 document,
            PdfDestination destination) {
        this.catalog = catalog;
        this.pageIndex = pageIndex;
        this.document = document;
        this.destination = destination;
    }

    @Override
    public boolean task(CloneServices cloneServices, TaskEvent<Object> e) {
        if (e.eventType != CloneTask.CATALOG_COMPLETE || catalog.getPages() == null)
            return false;
        java.util.List<PageNode> kids = catalog.getPages().getKids();
        destination.setPage(pageIndex >= 0 && pageIndex < kids.size() ? kids.get((int) pageIndex)
                : PageNode.emptyPage(document));
        return true;
    }
}
