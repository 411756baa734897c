/*
 * Holds the outcome of locating a bookmark: the bookmark itself, the list that directly contains
 * it, and the bookmark that owns that list. The bookmark and its list are required and checked in
 * the constructor, while parent may be null. Because the setters are private, all three values are
 * fixed once the object is built.
 */
package com.ixleza.pdfdoc;

public class PdfBookmarkResult {
    private PdfBookmark bookmark;
    private PdfBookmarkList parentList;
    private PdfBookmark parent;

    public PdfBookmarkResult(PdfBookmark bookmark, PdfBookmarkList parentList, PdfBookmark parent) {
        if (bookmark == null) {
            // The null checks run before any field is set, so a rejected argument never leaves a
            // partly filled result.
            throw new IllegalArgumentException(strings[0]) ;
        }

        if (parentList == null) {
            throw new IllegalArgumentException(strings[1]);
        }

        this.setBookmark(bookmark);
        this.setParentList(parentList);
        // Parent is not checked, so a null parent is stored as is and later returned by getParent.
        this.setParent(parent);
    }

    public final PdfBookmark getBookmark() {
        return bookmark;
    }

    private final void setBookmark(PdfBookmark value) {
        this.bookmark = value;
    }

    public final PdfBookmarkList getParentList() {
        return parentList;
    }

    private final void setParentList(PdfBookmarkList value) {
        this.parentList = value;
    }

    public final PdfBookmark getParent() {
        return parent;
    }

    private final void setParent(PdfBookmark value) {
        this.parent = value;
    }

    private static final String[] strings;

    // The strings are stored XOR-encoded with a repeating five-value key.
    static {
        // Both messages are decoded once at class load; entry 0 serves a null bookmark and entry 1
        // a null parent list.
        String[] encoded = {"", ""};
        for (int n = 0; n < encoded.length; n++) {
            char[] chars = encoded[n].toCharArray();
            for (int ci = 0; ci < chars.length; ci++) {
                int key;
                switch (ci % 5) {
                    case 0:
                        key = 125;
                        break;
                    case 1:
                        key = 85;
                        break;
                    case 2:
                        key = 98;
                        break;
                    case 3:
                        key = 45;
                        break;
                    default:
                        key = 113;
                        break;
                }
                chars[ci] = (char) (chars[ci] ^ key);
            }
            encoded[n] = new String(chars).intern();
        }
        strings = encoded;
    }
}
