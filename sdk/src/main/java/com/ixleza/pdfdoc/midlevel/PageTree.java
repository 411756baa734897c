/*
 * On reading, walks the file's page tree depth first and collects every leaf, in document order,
 * as a cached page node; the tree's own /Kids and /Count are dropped from the kept entries. On
 * writing, the Count property is emitted as /Kids, with references to every page, followed by
 * /Count. The tree therefore always comes out as a single flat node.
 */
package com.ixleza.pdfdoc.midlevel;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The page tree (the catalog's /Pages) as the flat list of its pages in order; a file's nested page tree
 * nodes are walked when it is read, and it is written as one node whose kids are the pages.
 */
public class PageTree extends DelayableObject {
    private List<PageNode> kids = new ArrayList<PageNode>();

    @PdfProperty(flags = 8)
    public String getType() { return "Pages"; }

    public List<PageNode> getKids() { return kids; }

    @PdfProperty(flags = 8)
    public int getCount() { return kids.size(); }

    @Override
    protected void initializeFromFilePdfDict(PdfDocument2 document, PdfDictionary dict, boolean isEncrypted,
            XrefEntry entry) {
        super.initializeFromFilePdfDict(document, dict, isEncrypted, entry);
        // These are removed so that the file's entries aren't written again beside the flat Kids
        // and Count that writeCustomProperty emits.
        getExtraEntries().remove("Kids");
        getExtraEntries().remove("Count");
        // One seen set is shared across the whole walk, so a node reached twice, for example in a
        // cyclic tree, is skipped and the recursion ends.
        addKids(document, dict, new HashSet<XrefEntry>());
    }

    private void addKids(PdfDocument2 document, PdfDictionary node, HashSet<XrefEntry> seen) {
        PdfObject kidsObj = document.dereferenceFileObjectIfNeeded(node.get("Kids"), null);
        if (!(kidsObj instanceof PdfArray))
            return;
        PdfArray array = (PdfArray) kidsObj;
        for (int i = 0; i < array.length(); i++) {
            AtomicReference<XrefEntry> ref = new AtomicReference<XrefEntry>();
            PdfObject kid = document.dereferenceFileObjectIfNeeded(array.get(i), ref);
            // A kid is skipped when it is not a dictionary, was given inline without a reference,
            // or was already visited.
            if (!(kid instanceof PdfDictionary) || ref.get() == null || !seen.add(ref.get()))
                continue;
            PdfObject type = ((PdfDictionary) kid).get("Type");
            // Only /Type /Pages nodes are descended into; anything else, including a kid without
            // /Type, is taken as a page.
            if (type instanceof PdfName && ((PdfName) type).getValue().equals("Pages"))
                addKids(document, (PdfDictionary) kid, seen);
            else
                kids.add(document.getProxyCache().getProxy(ref.get()));
        }
    }

    @Override
    protected boolean writeCustomProperty(String name, Object value, PropertyInfo info,
            HashMap<String, PdfPropertyValue> written, XrefEntry ref, WriteContext context) throws IOException {
        // Only Count is handled here; returning false lets the default writer handle every other
        // property.
        if (!name.equals("Count"))
            return false;
        // Kids has no property of its own, so it is emitted just before Count, loading each kid's
        // page. For example, three kids give /Kids [a b c] and then /Count 3.
        writeName("Kids", ref, context);
        List<Page> pages = new ArrayList<Page>();
        for (PageNode kid : kids)
            pages.add(kid.getPage());
        writeArrayOfReferences(pages, ref, context);
        context.getWriter().println();
        writeName(name, ref, context);
        writeObject(kids.size(), ref, context, info);
        context.getWriter().println();
        return true;
    }
}
