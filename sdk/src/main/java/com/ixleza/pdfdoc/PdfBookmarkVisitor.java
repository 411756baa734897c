package com.ixleza.pdfdoc;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Walks the bookmarks of a tree in document order (each bookmark before its children), with the list
 * that holds each and its parent bookmark.
 */
public class PdfBookmarkVisitor implements Iterable<PdfBookmarkResult> {
    private final PdfBookmarkTree tree;
    private final boolean topLevelOnly;

    /** @param topLevelOnly true to visit only the top level bookmarks */
    public PdfBookmarkVisitor(PdfBookmarkTree tree, boolean topLevelOnly) {
        this.tree = tree;
        this.topLevelOnly = topLevelOnly;
    }

    @Override
    public Iterator<PdfBookmarkResult> iterator() {
        List<PdfBookmarkResult> results = new ArrayList<PdfBookmarkResult>();
        ArrayDeque<PdfBookmarkResult> stack = new ArrayDeque<PdfBookmarkResult>();
        push(stack, tree.getBookmarks(), null);
        while (!stack.isEmpty()) {
            PdfBookmarkResult r = stack.pop();
            results.add(r);
            if (!topLevelOnly)
                push(stack, r.getBookmark().getChildren(), r.getBookmark());
        }
        return results.iterator();
    }

    private static void push(ArrayDeque<PdfBookmarkResult> stack, PdfBookmarkList list, PdfBookmark parent) {
        for (int i = list.size() - 1; i >= 0; i--)
            stack.push(new PdfBookmarkResult(list.get(i), list, parent));
    }
}
