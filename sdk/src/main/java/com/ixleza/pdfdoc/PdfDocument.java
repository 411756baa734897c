/*
 * Reads a PDF into a list of pages, a bookmark tree and metadata, and writes them back out as a
 * new file. Opening parses the file with PdfDocument2 and creates one PdfPage per kid of the root
 * page tree, each holding the stream and its index. Saving copies each page out of its source
 * document: entries inherited from ancestor nodes are pulled down onto the page, and every
 * indirect object it reaches is converted into a writer object. Objects already converted are
 * tracked by their cross-reference entry, so an object shared within a page is written once.
 */
package com.ixleza.pdfdoc;

import com.ixleza.pdfdoc.midlevel.DelayableObject;
import com.ixleza.pdfdoc.midlevel.DocumentInformation;
import com.ixleza.pdfdoc.midlevel.MLPdfWriteContext;
import com.ixleza.pdfdoc.midlevel.ObjectDef;
import com.ixleza.pdfdoc.midlevel.Page;
import com.ixleza.pdfdoc.midlevel.PageNode;
import com.ixleza.pdfdoc.midlevel.PageTree;
import com.ixleza.pdfdoc.midlevel.PdfArray;
import com.ixleza.pdfdoc.midlevel.PdfDictionary;
import com.ixleza.pdfdoc.midlevel.PdfDocument2;
import com.ixleza.pdfdoc.midlevel.PdfNumber;
import com.ixleza.pdfdoc.midlevel.PdfObject;
import com.ixleza.pdfdoc.midlevel.PdfStream;
import com.ixleza.pdfdoc.midlevel.WriteContext;
import com.ixleza.pdfdoc.midlevel.XrefEntry;
import com.ixleza.pdfdoc.repair.RepairOptions;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import javax.imageio.stream.ImageInputStream;
import javax.imageio.stream.ImageOutputStream;

/**
 * A PDF document: its pages, bookmarks and metadata. Pages may come from several files (the streams stay
 * open until the document is saved); saving writes a new file with copies of the pages and everything
 * they use, the bookmarks and the metadata, encrypted when a password is set.
 */
public class PdfDocument {
    /**
     * These are the page attributes that may sit on an ancestor Pages node instead of the page. A
     * copied page gets a new parent, so they must be put on the page itself.
     */
    private static final String[] INHERITED = { "Resources", "MediaBox", "CropBox", "Rotate" };

    /**
     * The live list is handed out; save writes its pages in list order, so adding, removing or
     * reordering pages here changes the output.
     */
    private final List<PdfPage> pages = new ArrayList<PdfPage>();
    private PdfBookmarkTree bookmarkTree = new PdfBookmarkTree();
    private PdfDocumentMetadata metadata = new PdfDocumentMetadata();
    private String userPassword;
    private String ownerPassword;
    private RepairOptions repairOptions;

    public PdfDocument() {
    }

    public PdfDocument(ImageInputStream stream) throws IOException {
        this(stream, null, null);
    }

    /** Opens a document with its user or owner password; repair options let a damaged file be reparsed. */
    public PdfDocument(ImageInputStream stream, String password, RepairOptions repairOptions) throws IOException {
        // The opening password is kept as the user password, so a later save encrypts with it
        // unless it is changed.
        this.userPassword = password;
        this.repairOptions = repairOptions;
        AtomicReference<ImageInputStream> ref = new AtomicReference<ImageInputStream>(stream);
        PdfDocument2 doc = PdfDocument2.createMLPdfDocument(password, null, repairOptions, ref);
        MLPdfWriteContext catalog = doc.getCatalog();
        if (catalog != null && catalog.getPages() != null) {
            List<PageNode> kids = catalog.getPages().getKids();
            for (int i = 0; i < kids.size(); i++) {
                // Pages get the stream held in the reference after parsing, not necessarily the
                // one passed in. Index i is the page's frame, which copyPage uses to find the node
                // again.
                PdfPage page = new PdfPage(this, ref.get(), i);
                Object rotate = inherited(doc, kids.get(i).getPage(), "Rotate");
                if (rotate instanceof PdfNumber)
                    page.setRotation(PdfPageRotation.fromDegrees((int) ((PdfNumber) rotate).getIValue()));
                pages.add(page);
            }
        }
        if (catalog != null && catalog.getOutlines() != null)
            bookmarkTree = PdfBookmarkTree.fromMLPdfOutline(doc, catalog.getOutlines());
        if (doc.getTrailer().getInfo() != null)
            metadata = PdfDocumentMetadata.fromPdfDocumentInformation(doc.getTrailer().getInfo());
    }

    public final List<PdfPage> getPages() {
        return pages;
    }

    public final PdfBookmarkTree getBookmarkTree() {
        return bookmarkTree;
    }

    public final void setBookmarkTree(PdfBookmarkTree value) {
        bookmarkTree = value;
    }

    public final PdfDocumentMetadata getMetadata() {
        return metadata;
    }

    public final void setMetadata(PdfDocumentMetadata value) {
        metadata = value;
    }

    public final String getUserPassword() {
        return userPassword;
    }

    public final void setUserPassword(String value) {
        userPassword = value;
    }

    public final String getOwnerPassword() {
        return ownerPassword;
    }

    public final void setOwnerPassword(String value) {
        ownerPassword = value;
    }

    public final RepairOptions getRepairOptions() {
        return repairOptions;
    }

    public final void setRepairOptions(RepairOptions value) {
        repairOptions = value;
    }

    /** Writes the document as a new PDF file to the stream (which is not closed). */
    public void save(ImageOutputStream stream) throws IOException {
        WriteContext writer = new WriteContext(stream);
        // The password has to be set on the writer before writeDocument, which writes every
        // object.
        if (userPassword != null || ownerPassword != null)
            writer.setPassword(userPassword, ownerPassword);
        MLPdfWriteContext catalog = new MLPdfWriteContext();
        PageTree tree = new PageTree();
        catalog.setPages(tree);
        DocumentCache cache = new DocumentCache(pages);
        for (PdfPage page : pages) {
            PdfDocument2 source = cache.getDocumentAndMarkUse(page);
            // The outline is built only after this loop, when the catalog's page tree holds every
            // copied page.
            tree.getKids().add(copyPage(source, page, tree, writer));
        }
        catalog.setOutlines(bookmarkTree.toMLPdfOutline(catalog, writer));
        writer.setDocumentInformation(DocumentInformation.fromPdfDocumentMetadata(metadata));
        writer.writeDocument(catalog, true);
        // The stream is left open for the caller, so the buffered writer is flushed here.
        writer.getWriter().flush();
    }

    @SuppressWarnings("unchecked")
    /** @return the node of a copy of the page of the source file with its inherited entries and all it refers to, ready to write */
    private static PageNode copyPage(PdfDocument2 source, PdfPage page, PageTree tree, WriteContext writer) {
        // The page object read from the source is changed in place and becomes the page that is
        // written.
        PageNode node = source.getCatalog().getPages().getKids().get(page.getFrame());
        Page result = node.getPage();
        HashMap<XrefEntry, Object> copies = new HashMap<XrefEntry, Object>();
        // Mapping the page's own entry to itself means a reference back to the page from its
        // resources or annotations resolves to this object, not to a second copy.
        copies.put(node.getXrefEntry(), result);
        for (String key : INHERITED) {
            Object value = inherited(source, result, key);
            // An inherited /Resources is used only when the page has none of its own. Other
            // inherited values are put on the page, and an own value simply overwrites itself.
            if (key.equals("Resources") && result.getResources() == null && value != null)
                result.setResources((DelayableObject) copy(source, value, copies, writer));
            else if (!key.equals("Resources") && value != null)
                result.getExtraEntries().put(key, value);
        }
        if (result.getResources() != null)
            copyEntries(source, result.getResources(), copies, writer);
        // This converts every other entry of the page. /Parent is skipped because it points at the
        // source tree node, whose /Kids would pull in every page of the file.
        copyEntries(source, result, copies, writer);
        // Annotations are a field of their own rather than an extra entry, so copyEntries doesn't
        // reach them.
        if (result.getAnnots() != null)
            result.setAnnots((List<Object>) copy(source, result.getAnnots(), copies, writer));
        result.getExtraEntries().put("Parent", tree);
        if (page.getRotation() != null)
            result.getExtraEntries().put("Rotate", page.getRotation().getDegrees());
        return new PageNode(result, node);
    }

    /** @return the page's entry, else the nearest entry of its parent nodes (as read from the file) */
    private static Object inherited(PdfDocument2 source, Page page, String key) {
        Object own = key.equals("Resources") ? page.getResources() : page.getExtraEntries().get(key);
        if (own != null)
            return own;
        Object parent = page.getExtraEntries().get("Parent");
        // The walk goes up /Parent links to the nearest ancestor that has the key. For example, a
        // page without /Rotate whose parent has /Rotate 90 gives 90. The limit of 64 ends the walk
        // if the links form a cycle.
        for (int depth = 0; parent instanceof PdfObject && depth < 64; depth++) {
            PdfObject node = source.dereferenceFileObjectIfNeeded((PdfObject) parent);
            if (!(node instanceof PdfDictionary))
                break;
            PdfObject value = ((PdfDictionary) node).get(key);
            if (value != null)
                return value instanceof ObjectDef ? value : source.dereferenceFileObjectIfNeeded(value);
            parent = ((PdfDictionary) node).get("Parent");
        }
        return null;
    }

    private static void copyEntries(PdfDocument2 source, DelayableObject obj, HashMap<XrefEntry, Object> copies,
            WriteContext writer) {
        for (Map.Entry<String, Object> e : obj.getExtraEntries().entrySet()) {
            if (!e.getKey().equals("Parent"))
                e.setValue(copy(source, e.getValue(), copies, writer));
        }
    }

    /**
     * @return the value with the objects it refers to in the source file loaded as objects of their own
     *         (written as new indirect objects), each object once
     */
    private static Object copy(PdfDocument2 source, Object value, HashMap<XrefEntry, Object> copies,
            WriteContext writer) {
        if (value instanceof ObjectDef) {
            AtomicReference<XrefEntry> ref = new AtomicReference<XrefEntry>();
            PdfObject obj = source.dereferenceFileObjectIfNeeded((PdfObject) value, ref);
            // The recorded copy is returned, which keeps shared objects shared and ends reference
            // cycles.
            if (ref.get() != null && copies.containsKey(ref.get()))
                return copies.get(ref.get());
            if (!(obj instanceof PdfDictionary))
                return copy(source, obj, copies, writer);
            PdfDictionary dict = (PdfDictionary) obj;
            Class<? extends DelayableObject> type = dict.getIsStream() ? PdfStream.class : DelayableObject.class;
            DelayableObject result = DelayableObject.fromFilePdfDict(source, dict, type, ref.get());
            if (ref.get() != null)
                copies.put(ref.get(), result);
            // Registering the object with the writer makes it an indirect object of the new file.
            writer.getReference(result);
            copyEntries(source, result, copies, writer);
            return result;
        }
        if (value instanceof PdfDictionary) {
            // A direct dictionary becomes an unregistered object and is written inline.
            DelayableObject result = DelayableObject.fromFilePdfDict(source, (PdfDictionary) value,
                    DelayableObject.class, null);
            copyEntries(source, result, copies, writer);
            return result;
        }
        if (value instanceof DelayableObject) {
            copyEntries(source, (DelayableObject) value, copies, writer);
            return value;
        }
        // Arrays and lists become new lists with each item converted, so the source array is left
        // unchanged.
        if (value instanceof PdfArray || value instanceof List) {
            List<Object> result = new ArrayList<Object>();
            int n = value instanceof PdfArray ? ((PdfArray) value).length() : ((List<?>) value).size();
            for (int i = 0; i < n; i++)
                result.add(copy(source, value instanceof PdfArray ? ((PdfArray) value).get(i) : ((List<?>) value).get(i),
                        copies, writer));
            return result;
        }
        return value;
    }
}
