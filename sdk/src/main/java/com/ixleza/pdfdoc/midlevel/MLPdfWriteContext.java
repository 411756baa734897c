/*
 * Holds the document catalog's pages, outlines, destinations, names, permissions, output intents
 * and metadata as properties, and keeps the entries that have no property as read. It also keeps a
 * list of tasks that need the whole catalog. After the inherited reading fills in the entries,
 * each task receives a CATALOG_COMPLETE event. Tasks that return true are removed, and the others
 * stay in the list.
 */
package com.ixleza.pdfdoc.midlevel;

import com.ixleza.pdfdoc.internals.OutputIntentList;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The document catalog (the trailer's /Root); entries without property (the page tree ...) are kept as read.
 */
public class MLPdfWriteContext extends DelayableObject {
    private PermsDict perms;
    private OutputIntentList outputIntents;
    private XmpMetadata metadata;
    private PageTree pages;
    private MLPdfOutlineParent outlines;
    private NamedDestinations dests;
    private NameDictionary names;
    /**
     * Final and filled by callers through getToDo.
     */
    private final List<TaskHandler<Object>> toDo = new ArrayList<TaskHandler<Object>>();

    @PdfProperty(flags = 8)
    public String getType() { return "Catalog"; }

    @PdfProperty(flags = 9)
    public PageTree getPages() { return pages; }
    public void setPages(PageTree value) { pages = value; }

    @PdfProperty(flags = 1)
    public MLPdfOutlineParent getOutlines() { return outlines; }
    public void setOutlines(MLPdfOutlineParent value) { outlines = value; }

    @PdfProperty(version = 1.1)
    public NamedDestinations getDests() { return dests; }
    public void setDests(NamedDestinations value) { dests = value; }

    @PdfProperty(version = 1.2)
    public NameDictionary getNames() { return names; }
    public void setNames(NameDictionary value) { names = value; }

    /** @return the tasks that wait for the whole catalog (destinations by page index); run when it is read */
    public List<TaskHandler<Object>> getToDo() { return toDo; }

    @Override
    protected void initializeFromFilePdfDict(PdfDocument2 document, PdfDictionary dict, boolean isEncrypted,
            XrefEntry entry) {
        // Runs first so every entry is set before any task sees the catalog.
        super.initializeFromFilePdfDict(document, dict, isEncrypted, entry);
        // The event carries this catalog as its source and no data; each task is called with a
        // null first argument.
        TaskEvent<Object> complete = new TaskEvent<Object>(CloneTask.CATALOG_COMPLETE, this, null);
        for (Iterator<TaskHandler<Object>> it = toDo.iterator(); it.hasNext();) {
            // Removing through the iterator drops a finished task while the list is being walked
            // without a ConcurrentModificationException.
            if (it.next().task(null, complete))
                it.remove();
        }
    }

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
