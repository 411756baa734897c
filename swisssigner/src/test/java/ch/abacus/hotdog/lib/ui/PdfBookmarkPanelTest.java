/*
 * Starts the viewer on the shared four-page test document, opens the bookmark tree through a menu
 * event and drives it as a user would: a row click, a search from the tree's context menu, F3
 * twice, and a page change from the menu bar. Each action runs on the event thread through onEdt
 * and is followed by a polling wait on the preview's page and the tree's selection, not an
 * immediate assertion.
 */
package ch.abacus.hotdog.lib.ui;

import static ch.abacus.hotdog.ViewJobsSupport.click;
import static ch.abacus.hotdog.ViewJobsSupport.mouse;
import static ch.abacus.hotdog.ViewerJobs.onEdt;
import static ch.abacus.hotdog.ViewerJobs.preview;
import static ch.abacus.hotdog.ViewerJobs.showing;
import static org.junit.Assert.assertEquals;

import ch.abacus.hotdog.SwissSigner;
import ch.abacus.hotdog.TestPdfs;
import ch.abacus.hotdog.ViewJobsSupport;
import ch.abacus.hotdog.lib.ui.bar.AbaMenuBarEvent;
import ch.abacus.hotdog.lib.ui.bar.PdfMenuBar;

import java.awt.Rectangle;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The side bar shows the outline tree, a click on a bookmark goes to its page, the tree's
 * context menu search and F3 select the next matching bookmark, and the tree follows the page.
 */
public class PdfBookmarkPanelTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test(timeout = 120000)
	public void bookmarkClickSearchAndF3GoToTheirPages() throws Exception {
		File pdf = ViewJobsSupport.document(tmp.getRoot());
		SwissSigner window = ViewJobsSupport.start(pdf, tmp.getRoot());
		final PdfMenuBar menuBar = TestPdfs.find(window.getContentPane(), PdfMenuBar.class);

		onEdt(() -> {
			// After this event the test waits up to ten seconds for a PdfBookmarkPanel to appear
			// in the content pane.
			menuBar.abaMenuClicked(new AbaMenuBarEvent(422, null));
			return null;
		});
		TestPdfs.waitFor("the bookmark tree", 10000, () -> TestPdfs.find(window.getContentPane(), PdfBookmarkPanel.class) != null);
		final PdfBookmarkPanel tree = TestPdfs.find(window.getContentPane(), PdfBookmarkPanel.class);
		// Row labels are joined with "|", the first without a separator, so four rows give exactly
		// this string.
		assertEquals("Chapter 1|Chapter 2|Chapter 3|Chapter 4", onEdt(() -> {
			StringBuilder rows = new StringBuilder();
			for (int i = 0; i < tree.getRowCount(); i++)
				rows.append(i == 0 ? "" : "|").append(tree.getPathForRow(i).getLastPathComponent());
			return rows.toString();
		}));

		onEdt(() -> {
			// Row 2 is the third row, Chapter 3; the click is 10 pixels right of the row's left
			// edge at half its height, on the label.
			Rectangle row = tree.getRowBounds(2);
			click(tree, row.x + 10, row.y + row.height / 2, 1);
			return null;
		});
		TestPdfs.waitFor("page 3", 10000, () -> preview().getPage() == 3);

		// X11 reports the popup trigger with the press of the right button, not with the release.
		onEdt(() -> {
			// Both events go straight to the tree, so the popup opens without a real mouse.
			mouse(tree, MouseEvent.MOUSE_PRESSED, 20, tree.getHeight() - 10, 1, MouseEvent.BUTTON3, true);
			mouse(tree, MouseEvent.MOUSE_RELEASED, 20, tree.getHeight() - 10, 1, MouseEvent.BUTTON3, false);
			return null;
		});
		TestPdfs.waitFor("the search menu", 5000, () -> showing(JPopupMenu.class, popup -> popup.getInvoker() == tree) != null);
		// The popup is picked by its invoker being the tree, so any other showing popup is
		// ignored; its first item is the search.
		final JMenuItem search = (JMenuItem) showing(JPopupMenu.class, popup -> popup.getInvoker() == tree).getComponent(0);
		// invokeLater rather than onEdt, because the click opens a modal dialog that would block
		// the event thread call until the dialog closed.
		SwingUtilities.invokeLater(() -> search.doClick());
		TestPdfs.waitFor("the search dialog", 5000, () -> showing(JOptionPane.class, pane -> true) != null);
		JOptionPane pane = showing(JOptionPane.class, pane1 -> true);
		onEdt(() -> {
			TestPdfs.find(pane, JTextField.class).setText("chapter");
			return null;
		});
		// The OK button is found by the look and feel's own label, so the lookup works in any
		// language.
		final JButton ok = showing(JButton.class, button -> UIManager.getString("OptionPane.okButtonText").equals(button.getText()));
		SwingUtilities.invokeLater(() -> ok.doClick());
		// Lower-case "chapter" selects Chapter 1 although page 3 was shown, so the search ignores
		// case and starts at the first bookmark.
		TestPdfs.waitFor("Chapter 1 on page 1", 10000, () -> preview().getPage() == 1
				&& "Chapter 1".equals(String.valueOf(tree.getLastSelectedPathComponent())));

		// Each F3 moves from the current selection to the next match: Chapter 1 to 2, then 2 to 3,
		// and the preview follows to the same page.
		for (final int page : new int[] { 2, 3 }) {
			onEdt(() -> {
				// Dispatched directly to the tree with no modifiers, so the tree's key handling
				// runs without needing the keyboard focus.
				tree.dispatchEvent(new KeyEvent(tree, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0, KeyEvent.VK_F3,
						KeyEvent.CHAR_UNDEFINED));
				return null;
			});
			TestPdfs.waitFor("F3 to Chapter " + page, 10000, () -> preview().getPage() == page
					&& ("Chapter " + page).equals(String.valueOf(tree.getLastSelectedPathComponent())));
		}

		// the tree follows the page: "next page" selects the bookmark of page 4
		onEdt(() -> {
			// The preview is on page 3 after the last F3, so the next page is 4.
			menuBar.abaMenuClicked(new AbaMenuBarEvent(402, null));
			return null;
		});
		TestPdfs.waitFor("Chapter 4 selected on page 4", 10000, () -> preview().getPage() == 4
				&& "Chapter 4".equals(String.valueOf(tree.getLastSelectedPathComponent())));
	}
}
