package com.ixleza.pdfdoc;

import com.ixleza.internals.reflection.SafeCast;
import com.ixleza.pdfdoc.generating.PdfGeneratedDocument;
import com.ixleza.pdfdoc.midlevel.MLPdfOutlineItem;
import com.ixleza.pdfdoc.midlevel.MLPdfOutlineParent;
import com.ixleza.pdfdoc.midlevel.MLPdfWriteContext;
import com.ixleza.pdfdoc.midlevel.PdfDocument2;
import com.ixleza.pdfdoc.midlevel.WriteContext;
import com.ixleza.products.AtalaInternal;
import com.ixleza.validation.ProblemList;
import com.ixleza.validation.RepairContext;
import com.ixleza.validation.Validatable;

/**
 * Tree of PDF bookmarks representing a list of top level bookmarks, each of
 * which can hold a tree of children. A tree consists of top level
 * bookmarks only. It is intended only for use in PdfDocuments, and is derived
 * from the first level children of the outlines root in the PDF document.
 * <p/>
 * <p>Use the PdfBookmarkVisitor to walk the tree of PdfBookmarks.</p>
 */
public class PdfBookmarkTree implements Validatable {
    
    private static final String[] strings;

    // decodes the message strings
    static {
        String[] decoded = new String[4];
        for (int slot = 0; slot < decoded.length; slot++) {
            char[] chars = "".toCharArray();
            int length = chars.length;
            int index = 0;
            // a string of at most one character is decoded once before the length is checked
            boolean checkLength = length > 1;
            while (!checkLength || index < length) {
                chars[index] = (char) (chars[index] ^ "\023\021\023\021\033".charAt(index % 5));
                index++;
                checkLength = true;
            }
            decoded[slot] = new String(chars).intern();
        }
        strings = decoded;
    }

    
    
    /**
     * Gets the bookmarks
     */
    public final PdfBookmarkList getBookmarks() {
        return bookmarks;
    }
    private final void setBookmarks(PdfBookmarkList value) {
        bookmarks = value;
    }
    private PdfBookmarkList bookmarks;

    /**
     * Create an empty bookmark tree object.
     */
    public PdfBookmarkTree() {
        setBookmarks(new PdfBookmarkList());
    }


    /**
     * Converts an {@link MLPdfOutlineParent} object and its children into a {@link PdfBookmarkTree}.
     *
     * @param context
     *          PdfDocument2 object that will be the owner of result list.
     * @param mlObj
     *          Source MLPdfOutlineParent object.
     * @return Converted bookmark tree.
     */
    @AtalaInternal
    public static PdfBookmarkTree fromMLPdfOutline(PdfDocument2 context, MLPdfOutlineParent mlObj) {
        PdfBookmarkTree bookmarkTree = new PdfBookmarkTree();
        MLPdfOutlineItem item = mlObj.getFirst();
        
        while (item != null)
        {
            PdfBookmark bookmark = PdfBookmark.fromMLPdfOutlineItem(context, item);
            if (!(bookmark == null)) {
                bookmarkTree.getBookmarks().add(bookmark);
            }
            if (item == mlObj.getLast())
                break;
            item = item.getNext();
        }

        return bookmarkTree;
    }

    /**
     * Converts a {@link PdfBookmarkTree} into an {@link MLPdfOutlineParent} with its children.
     *
     * @param context
     *          Current MLPdfWriteContext
     * @param writer
     *          Current WriteContext
     * @return MLPdfOutlineParent that represents the bookmark tree.
     */
    @AtalaInternal
    public MLPdfOutlineParent toMLPdfOutline(MLPdfWriteContext context, WriteContext writer) {
        Object obj = null;

        if (getBookmarks().size() == 0) {
            return null;
        }
        MLPdfOutlineParent outlineParent = new MLPdfOutlineParent();

        MLPdfOutlineItem first = null;
        MLPdfOutlineItem last = null;
        MLPdfOutlineItem prev = null;

        for (int i = 0; i < getBookmarks().size(); i++)
        {
            PdfBookmark bookmark = getBookmarks().get(i);
            if (bookmark == null)
            {
                throw new PdfException(strings[0]);
            }

            MLPdfOutlineItem mlOutlineItem = bookmark.toMLPdfOutlineItem(context, outlineParent, writer);

            if (mlOutlineItem == null)
            {
                throw new PdfException(strings[1]);
            }

            if (i == 0)
            {
                first = mlOutlineItem;
            }

            if (i == getBookmarks().size() - 1)
            {
                last = mlOutlineItem;
            }

            if (prev != null)
            {
                mlOutlineItem.setPrev(prev);
                prev.setNext(mlOutlineItem);
            }

            prev = mlOutlineItem;
        }


        outlineParent.setFirst(first);
        outlineParent.setLast(last);
        outlineParent.calculateCount();

        return outlineParent;
    }

    @Override
    public RepairContext makeRepairContext(Object container) {
          if (!(container instanceof PdfDocument) && !(container instanceof PdfGeneratedDocument))
              throw new IllegalArgumentException(strings[2] + container.getClass().getName());
          
          return new DocumentRepairContext(container); 
    }

    @Override
    public void validate(ProblemList list, RepairContext context) {
          DocumentRepairContext repairContext = (DocumentRepairContext)SafeCast.as(context, DocumentRepairContext.class);
          if (repairContext == null) {
              throw new IllegalArgumentException(strings[3] + context.getClass().getName());
          }
          
          for (PdfBookmarkResult bookmark : new PdfBookmarkVisitor(this, false))
          {
              RepairContext childContext = bookmark.getBookmark().makeRepairContext(repairContext);
              bookmark.getBookmark().validate(list, childContext);
          }
    }
    
}
