/*
 * Starts the viewer on the shared document and takes the back, attachment and forward buttons from
 * the attachment bar by child index. It lists the attachments, opens the annotation's PDF, goes
 * back, forward and back again, then opens the embedded file from the list and checks that the
 * entry ahead is dropped. Helpers toggle the list and wait for its two rows, read a row as three
 * columns, double click a cell of column 2, and tell which file is shown by its page count and the
 * start of its text.
 */
package ch.abacus.hotdog.lib.ui.subreport;

import static ch.abacus.hotdog.ViewJobsSupport.click;
import static ch.abacus.hotdog.ViewerJobs.onEdt;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import ch.abacus.hotdog.SwissSigner;
import ch.abacus.hotdog.TestPdfs;
import ch.abacus.hotdog.ViewJobsSupport;
import ch.abacus.hotdog.ViewerJobs;
import ch.abacus.hotdog.lib.GlobalStatusHolder;
import ch.abacus.hotdog.lib.ui.bar.PdfAttachmentBarToggleButton;
import ch.abacus.hotdog.lib.ui.bar.PdfAttachmentBarX;

import java.awt.Rectangle;
import java.io.File;

import javax.swing.AbstractButton;
import javax.swing.JTable;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The attachment button (420) shows the attachment annotations and the embedded files, a
 * double click opens an embedded PDF, and the back and forward buttons (404, 405) go through the
 * file stack.
 */
public class PdfSubReportPanelTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test(timeout = 120000)
	public void attachmentsAreListedOpenedAndWalkedBackAndForth() throws Exception {
		final File pdf = ViewJobsSupport.document(tmp.getRoot());
		SwissSigner window = ViewJobsSupport.start(pdf, tmp.getRoot());
		PdfAttachmentBarX bar = TestPdfs.find(window.getContentPane(), PdfAttachmentBarX.class);
		// The casts rely on the bar's child order: index 1 back, 2 the attachment toggle, 3
		// forward.
		final AbstractButton back = (AbstractButton) bar.getComponent(1);
		final PdfAttachmentBarToggleButton attachments = (PdfAttachmentBarToggleButton) bar.getComponent(2);
		final AbstractButton forward = (AbstractButton) bar.getComponent(3);
		TestPdfs.waitFor("the attachment button", 20000, () -> attachments.isEnabled());

		JTable table = showAttachments(window, attachments);
		// Row 0 is the annotation on page 1; row 1 is the embedded file, whose page column is
		// empty.
		assertEquals("1|FileAttachment|Embedded inner", row(table, 0));
		assertEquals("|FileAttachment|level.pdf", row(table, 1));

		doubleClick(table, 0);
		// The 2-page inner PDF is shown and the current file is no longer the original path.
		TestPdfs.waitFor("the annotation's PDF", 20000, () -> isOpen("Inner attachment text innerword", 2)
				&& !pdf.equals(GlobalStatusHolder.instance.getCurrentlyOpenedFile()));
		// After one open, the document is behind the shown file and nothing is ahead.
		assertTrue(back.isEnabled());
		assertFalse(forward.isEnabled());

		onEdt(() -> {
			back.doClick();
			return null;
		});
		// Back restores the 4-page document, so forward turns on and back turns off.
		TestPdfs.waitFor("the document again", 20000, () -> isOpen("Hello page 1", 4)
				&& pdf.equals(GlobalStatusHolder.instance.getCurrentlyOpenedFile()));
		assertTrue(forward.isEnabled());
		assertFalse(back.isEnabled());

		onEdt(() -> {
			forward.doClick();
			return null;
		});
		// Forward shows the inner PDF again without using the list.
		TestPdfs.waitFor("the annotation's PDF again", 20000, () -> isOpen("Inner attachment text innerword", 2));

		onEdt(() -> {
			back.doClick();
			return null;
		});
		// Going back again leaves an entry ahead of the document before the embedded file is
		// opened.
		TestPdfs.waitFor("the document again", 20000, () -> isOpen("Hello page 1", 4));
		doubleClick(showAttachments(window, attachments), 1);
		TestPdfs.waitFor("the embedded file", 20000, () -> isOpen("Inner attachment text innerword", 2)
				&& !pdf.equals(GlobalStatusHolder.instance.getCurrentlyOpenedFile()));
		// opened from the middle of the stack, it replaces the files after the document
		assertTrue(back.isEnabled());
		// Forward is off, so the entry that was ahead is gone.
		assertFalse(forward.isEnabled());
	}

	/**
	 * Clicks the toggle, waits until the panel exists and its table has exactly two rows, then
	 * looks the table up again, since the panel found inside the wait is not kept.
	 */
	private JTable showAttachments(SwissSigner window, final AbstractButton attachments) throws Exception {
		onEdt(() -> {
			attachments.doClick();
			return null;
		});
		TestPdfs.waitFor("the attachment list", 20000, () -> {
			PdfSubReportPanel panel = TestPdfs.find(window.getContentPane(), PdfSubReportPanel.class);
			return panel != null && TestPdfs.find(panel, JTable.class).getRowCount() == 2;
		});
		return TestPdfs.find(TestPdfs.find(window.getContentPane(), PdfSubReportPanel.class), JTable.class);
	}

	/**
	 * Reads columns 0 to 2 on the event thread joined with "|"; an empty page cell gives
	 * "|FileAttachment|...", so that cell holds an empty string, as a null would print "null".
	 */
	private static String row(final JTable table, final int row) throws Exception {
		return onEdt(() -> table.getValueAt(row, 0) + "|" + table.getValueAt(row, 1) + "|" + table.getValueAt(row, 2));
	}

	/**
	 * A single click, then a click with count 2 on the same point of column 2, the second one
	 * opening the row.
	 */
	private static void doubleClick(final JTable table, final int row) throws Exception {
		onEdt(() -> {
			Rectangle cell = table.getCellRect(row, 2, true);
			click(table, cell.x + 5, cell.y + cell.height / 2, 1);
			click(table, cell.x + 5, cell.y + cell.height / 2, 2);
			return null;
		});
	}

	/**
	 * Tells the 4-page document from the 2-page attachment by page count and by the start of the
	 * preview's extracted text.
	 */
	private static boolean isOpen(final String text, final int pages) throws Exception {
		return onEdt(() -> TestPdfs.decoder() != null && TestPdfs.decoder().getPageCount() == pages
				&& ViewerJobs.preview().getSelection().startsWith(text));
	}
}
