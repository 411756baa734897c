package com.ixleza.pdfdoc;

import java.util.ArrayList;

/**
 * An ordered list of bookmarks: the top level of a tree or the children of a bookmark.
 */
public class PdfBookmarkList extends ArrayList<PdfBookmark> {
    private static final long serialVersionUID = 1L;
}
