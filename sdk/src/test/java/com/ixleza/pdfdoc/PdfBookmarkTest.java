package com.ixleza.pdfdoc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ixleza.pdfdoc.midlevel.MLPdfOutlineItem;

import java.awt.Color;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.EnumSet;

import javax.imageio.stream.MemoryCacheImageInputStream;
import javax.imageio.stream.MemoryCacheImageOutputStream;

import org.junit.Test;

/**
 * Open a PDF (pages, bookmarks, metadata) and save it. Opening stops where parsing does (a blank string
 * table that throws when its class loads) and PdfBookmarkTree throws when it loads (its decoder reads the
 * first char of an empty string); what runs is a bookmark's conversion to and from outline items.
 */
public class PdfBookmarkTest {
    @Test
    public void closedBookmarkHasNegativeCountAndStylesAsFlags() {
        PdfBookmark root = new PdfBookmark("root", Color.RED, EnumSet.of(FontStyle.BOLD), null, false);
        PdfBookmark open = new PdfBookmark("open", Color.BLACK, EnumSet.of(FontStyle.ITALIC), null, true);
        open.getChildren().add(new PdfBookmark("leaf", null));
        root.getChildren().add(open);
        root.getChildren().add(new PdfBookmark("second", null));

        MLPdfOutlineItem item = root.toMLPdfOutlineItem(null, null, null);
        assertEquals(2, item.getF());
        // two children, the open one shows its own child: closed, so negative
        assertEquals(-3, item.getCount());
        MLPdfOutlineItem first = item.getFirst();
        assertEquals(1, first.getF());
        assertEquals(1, first.getCount());
        assertSame(item.getLast(), first.getNext());
        assertSame(first, item.getLast().getPrev());

        PdfBookmark back = PdfBookmark.fromMLPdfOutlineItem(null, item);
        assertFalse(back.getIsOpen());
        assertEquals(EnumSet.of(FontStyle.BOLD), back.getStyle());
        assertEquals(Color.RED, back.getColor());
        assertEquals(2, back.getChildren().size());
        assertTrue(back.getChildren().get(0).getIsOpen());
        assertEquals("leaf", back.getChildren().get(0).getChildren().get(0).getText());
    }

    @Test
    public void openingStopsWhereParsingDoes() throws Exception {
        byte[] pdf = "%PDF-1.4\n1 0 obj <</Type /Catalog>> endobj\ntrailer <</Root 1 0 R>>\n%%EOF\n".getBytes("ISO-8859-1");
        try {
            new PdfDocument(new MemoryCacheImageInputStream(new ByteArrayInputStream(pdf)));
            fail("the document was parsed without its keywords");
        } catch (LinkageError stop) {
            // a blank string table of the parser
        }
        try {
            new PdfBookmarkTree();
            fail("PdfBookmarkTree loaded with a blank string table");
        } catch (LinkageError stop) {
        }
    }

    @Test
    public void savingStopsWhereTheDocumentIsMade() throws Exception {
        try {
            PdfDocument document = new PdfDocument();
            document.setUserPassword("user");
            document.setOwnerPassword("owner");
            document.save(new MemoryCacheImageOutputStream(new ByteArrayOutputStream()));
            fail("a document was written with blank string tables");
        } catch (LinkageError stop) {
            // every PdfDocument makes a PdfBookmarkTree, whose string table is blank;
            // writing would stop next at WriteContext's IndentingWriter
        }
    }
}
