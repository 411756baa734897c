/*
 * Tests the search three ways: through the GUI, through a PdfSearchThread run on the test thread,
 * and through the result cell renderer on its own. In the GUI test a helper types into the menu
 * bar's search field, fires its action, waits for the search thread to end and reads the page
 * column of the result table. The options are turned on through the field's popup menu items in
 * the order whole words, case sensitive, search in bookmarks, and each stays on for every later
 * search in that test.
 */
package ch.abacus.hotdog.lib.ui.search;

import static ch.abacus.hotdog.ViewJobsSupport.click;
import static ch.abacus.hotdog.ViewerJobs.onEdt;
import static ch.abacus.hotdog.ViewerJobs.preview;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import ch.abacus.hotdog.SwissSigner;
import ch.abacus.hotdog.TestPdfs;
import ch.abacus.hotdog.ViewJobsSupport;
import ch.abacus.hotdog.lib.ui.bar.AbaMenuBarEvent;
import ch.abacus.hotdog.lib.ui.bar.PdfMenuBar;
import ch.abacus.lib.util.report.PdfSearchUtils;
import ch.abacus.lib.util.report.pdf.PdfPageNavigationInterface;
import ch.abacus.lib.util.report.preview.PreviewSearchItem;
import ch.abacus.lib.util.report.preview.PreviewSearchModelInterface;
import ch.abacus.lib.util.report.preview.SearchOptions;

import com.lowagie.text.Document;
import com.lowagie.text.PageSize;
import com.lowagie.text.Paragraph;
import com.lowagie.text.pdf.PdfWriter;

import java.awt.KeyboardFocusManager;
import java.awt.Rectangle;
import java.io.File;
import java.io.FileOutputStream;

import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.DefaultTableModel;

import org.jpedal.PdfDecoder;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Menu 309 (Ctrl+F) puts the focus into the tool bar's search field, Enter searches the
 * pages word by word, the options whole words and case sensitive narrow the hits, a click on a
 * hit shows its page with the word highlighted, and the bookmarks are searched on request.
 */
public class PdfSearchPanelTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test(timeout = 120000)
	public void searchFieldListsTheWordsOnTheirPagesAndHighlightsAHit() throws Exception {
		File pdf = ViewJobsSupport.document(tmp.getRoot());
		SwissSigner window = ViewJobsSupport.start(pdf, tmp.getRoot());
		final PdfMenuBar menuBar = TestPdfs.find(window.getContentPane(), PdfMenuBar.class);
		final JTextField field = TestPdfs.find(menuBar, JTextField.class);

		// without a window manager the window may start without the focus
		TestPdfs.waitFor("the focus in the window", 10000, () -> onEdt(() -> {
			window.toFront();
			window.requestFocus();
			return window.isFocused();
		}));
		onEdt(() -> {
			menuBar.abaMenuClicked(new AbaMenuBarEvent(309, null));
			return null;
		});
		TestPdfs.waitFor("the focus in the search field", 10000,
				() -> KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner() == field);

		// searchword, Searchword and searchwords on each of the four pages
		assertEquals("1 1 1 2 2 2 3 3 3 4 4 4", search(window, field, "searchword"));
		// The text column holds the words around a hit, not only the hit: row 1, the second hit on
		// page 1, shows all three forms.
		final JTable table = TestPdfs.find(TestPdfs.find(window.getContentPane(), PdfSearchPanel.class), JTable.class);
		assertEquals("searchword Searchword searchwords", onEdt(() -> table.getValueAt(1, 1)));

		JMenuItem wholeWords = (JMenuItem) field.getComponentPopupMenu().getComponent(0);
		JMenuItem caseSensitive = (JMenuItem) field.getComponentPopupMenu().getComponent(1);
		onEdt(() -> {
			// Whole words drops "searchwords", leaving two hits on each page.
			wholeWords.doClick();
			return null;
		});
		assertEquals("1 1 2 2 3 3 4 4", search(window, field, "searchword"));
		onEdt(() -> {
			// Case sensitivity on top drops "Searchword", leaving one hit per page.
			caseSensitive.doClick();
			return null;
		});
		assertEquals("1 2 3 4", search(window, field, "searchword"));

		onEdt(() -> {
			// With one hit per page, row 2 is the hit on page 3.
			Rectangle cell = table.getCellRect(2, 1, true);
			click(table, cell.x + 5, cell.y + cell.height / 2, 1);
			return null;
		});
		TestPdfs.waitFor("page 3", 10000, () -> preview().getPage() == 3);
		Rectangle[] highlights = onEdt(() -> TestPdfs.decoder().getTextLines().getHighlightedAreas(3));
		// Exactly one area, as only one word per page still matches; the checked fields are the
		// truncated ints, 106.7 giving 106, 168.7 - 106.7 giving 62, and 786.8 giving 786.
		assertEquals(1, highlights.length);
		// "searchword" is the fourth word of the first line: x 106.7 to 168.7, y 786.8 to 800
		assertTrue(highlights[0].toString(), highlights[0].x == 106 && highlights[0].width == 62 && highlights[0].y == 786);

		// with "search in bookmarks" the bookmarks are hits too (without a page), a click goes there
		JMenuItem inBookmarks = (JMenuItem) field.getComponentPopupMenu().getComponent(2);
		onEdt(() -> {
			// From here on bookmarks are searched as well as the pages.
			inBookmarks.doClick();
			return null;
		});
		// Four bookmark hits, all with an empty page column, joined by single spaces give three
		// spaces; no page text hits, since "Chapter" is not on any page.
		assertEquals("   ", search(window, field, "Chapter"));
		assertEquals("Chapter 2", onEdt(() -> table.getValueAt(1, 1)));
		onEdt(() -> {
			Rectangle cell = table.getCellRect(1, 1, true);
			// Clicking the Chapter 2 hit goes to its bookmark's page.
			click(table, cell.x + 5, cell.y + cell.height / 2, 1);
			return null;
		});
		TestPdfs.waitFor("page 2", 10000, () -> preview().getPage() == 2);
	}

	@Test(timeout = 120000)
	public void aPageLargerThanTheShownOneIsSearchedWhole() throws Exception {
		// page 1 is A6, page 2 is A4 with the word near its top, above the height of page 1
		File pdf = new File(tmp.getRoot(), "sizes.pdf");
		// Page 1 is A6, 420 points high, and the word sits near the top of a 842-point-high A4
		// page, above anything page 1 could hold.
		Document document = new Document(PageSize.A6);
		PdfWriter.getInstance(document, new FileOutputStream(pdf));
		document.open();
		document.add(new Paragraph("Small page"));
		// setPageSize before newPage, so the new size applies to the second page only.
		document.setPageSize(PageSize.A4);
		document.newPage();
		document.add(new Paragraph("Large page farword"));
		document.close();
		final PdfDecoder decoder = new PdfDecoder(true);
		decoder.openPdfFile(pdf.getAbsolutePath());

		SearchOptions options = new SearchOptions();
		options.setPageStart(1);
		options.setPageEnd(2);
		options.setIgnoreCase(true);
		options.setText(PdfSearchUtils.tokenizeSearchText("farword", true, true));
		// The stub reports two pages with page 1 current, and its navigation does nothing, so the
		// search covers both pages without moving any view.
		PdfSearchThread thread = new PdfSearchThread(() -> decoder, new PdfPageNavigationInterface() {
			public int getPageCount() { return 2; }
			public void next() { }
			public void previous() { }
			public void first() { }
			public void last() { }
			public void select(int page) { }
			public void forceSelect(int page) { }
			public int getPage() { return 1; }
		}, null, options);
		final StringBuilder pages = new StringBuilder();
		// Each call appends the item's page, so the expected "2" means exactly one call, for page
		// 2.
		thread.addSearchProgressListener(new PdfSearchProgressListener() {
			public void startSearch() { }
			public void pageProcessed(PreviewSearchItem item) { pages.append(item.getPage()); }
			public void endSearch() { }
		});
		// run is called on the test thread, not start, so the search has ended before the
		// assertions.
		thread.run();
		// Closed before the assertion, so the file is released even when the check fails.
		decoder.closePdfFile();
		assertEquals("2", pages.toString());
	}

	/**
	 * Gives the renderer a table whose model is a PreviewSearchModelInterface, with the same
	 * answers for every row.
	 */
	static class ResultModel extends DefaultTableModel implements PreviewSearchModelInterface {
		public int getSelectedPage(int index) { return 1; }
		public Object getSelectedLocator(int index) { return null; }
		public int getPosition(int index) { return POSITION_DOCUMENT; }
	}

	@Test(timeout = 120000)
	public void eachSearchWordIsHighlightedInTheHitText() throws Exception {
		PdfSearchResultsCellRenderer renderer = new PdfSearchResultsCellRenderer();
		// Both words are wrapped in the blue, bold, underlined markup, and the words between them
		// stay as they are.
		renderer.setSearchText(new String[] { "sky", "blue" });
		JLabel label = (JLabel) renderer.getTableCellRendererComponent(new JTable(new ResultModel()), "the sky is blue", false, false, 0, 1);
		assertEquals("<html><table><tr><td nowrap>the <font color=blue><b><u>sky</u></b></font> is "
				+ "<font color=blue><b><u>blue</u></b></font></td></tr></table><html>", label.getText());
	}

	/** Enters the text into the search field and returns the pages of the hits once the search has ended. */
	private String search(SwissSigner window, final JTextField field, final String text) throws Exception {
		// Text and action event are set in one event thread call, so the search sees the new text.
		onEdt(() -> {
			field.setText(text);
			field.postActionEvent();
			return null;
		});
		// Polls every live thread and waits until none named PreviewSearchThread is still alive.
		TestPdfs.waitFor("the search to end", 30000, () -> {
			for (Thread thread : Thread.getAllStackTraces().keySet())
				if ("PreviewSearchThread".equals(thread.getName()) && thread.isAlive())
					return false;
			return true;
		});
		final JTable table = TestPdfs.find(TestPdfs.find(window.getContentPane(), PdfSearchPanel.class), JTable.class);
		return onEdt(() -> {
			StringBuilder pages = new StringBuilder();
			// Column 0 holds the page; bookmark hits have an empty page, so only their separators
			// remain.
			for (int i = 0; i < table.getRowCount(); i++)
				pages.append(i == 0 ? "" : " ").append(table.getValueAt(i, 0));
			return pages.toString();
		});
	}
}
