/*
 * Starts the program on a time-stamped PDF, with browser_bin set to a shell script that appends
 * its first argument to urls.txt. The test opens the signature catalog, double-clicks its first
 * row to open the certificate viewer, and checks the viewer's label texts. Clicking labels opens
 * detail dialogs whose tree lists a certificate chain; a fired OID hyperlink must then reach the
 * script. The helpers read Swing state through MenuDialogs.onEdt and post clicks with invokeLater,
 * so the test thread is free to wait for the window each click opens.
 */
package ch.abacus.hotdog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import ch.abacus.hotdog.lib.GlobalStatusHolder;
import ch.abacus.hotdog.lib.GlobalStatusHolder.NlsType;
import ch.abacus.hotdog.lib.ui.HtmlPanel;
import ch.abacus.hotdog.lib.ui.bar.AbaMenuBarEvent;
import ch.abacus.hotdog.lib.ui.sign.PdfCertificateDetailPane;
import ch.abacus.hotdog.lib.ui.sign.PdfCertificateDialog;

import java.awt.Container;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.event.HyperlinkEvent;
import javax.swing.tree.DefaultMutableTreeNode;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Job: the certificate viewer of a time-stamped signature, opened by a double click in the
 * signature catalog, shows its findings; its links open the signer's chain and the time stamp
 * authority's, and an OID link goes to the browser (the browser_bin setting).
 */
public class CertificateViewerTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void viewerShowsTheFindingsTheChainsAndLinksOidsToTheBrowser() throws Exception {
		File urls = new File(tmp.getRoot(), "urls.txt");
		File browser = new File(tmp.getRoot(), "browser.sh");
		// The script appends with >>, so each URL it is started with is kept in urls.txt. It runs
		// through /bin/sh.
		Files.write(browser.toPath(), ("#!/bin/sh\necho \"$1\" >> " + urls.getAbsolutePath() + "\n").getBytes("UTF-8"));
		browser.setExecutable(true);
		SignedPdfs pdfs = new SignedPdfs();
		try {
			ValidationRuns.start(pdfs.trustStore(tmp.getRoot()), pdfs.make(tmp.getRoot(), "timestamped"), "browser_bin=" + browser.getAbsolutePath());
			ValidationRuns.awaitResult("timestamped");
			MenuDialogs.onEdt(() -> {
				MenuDialogs.menuBar().abaMenuClicked(new AbaMenuBarEvent(421, null));
				return null;
			});
			// Polled on the event thread because the catalog tree appears only some time after the
			// menu event.
			TestPdfs.waitFor("the signature catalog", 10000, () -> MenuDialogs.onEdt(() -> ValidationRuns.catalogTree() != null));
			SwingUtilities.invokeLater(() -> {
				JTree tree = ValidationRuns.catalogTree();
				Rectangle row = tree.getRowBounds(0);
				// The click count of 2 makes this a double click, 5 pixels inside the bounds of
				// the first row.
				tree.dispatchEvent(new MouseEvent(tree, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, row.x + 5, row.y + 5, 2, false));
			});
			final Window viewer = waitForWindow(PdfCertificateDialog.class);

			List<String> texts = texts(viewer);
			assertTrue(texts.toString(), texts.contains("timestamped signer, Local Test"));
			// Expected strings are built from the same NLS keys as the viewer's, so the checks
			// follow the current language.
			assertTrue(texts.toString(), texts.contains(text("certificate viewer ocsp contained", text("ocsp state ex good"))));
			assertTrue(texts.toString(), texts.contains("SHA1 / SHA1withRSA"));
			assertTrue(texts.toString(), texts.contains(text("certificate viewer document is not modified")));
			assertTrue(texts.toString(), texts.contains(text("file contains no java script")));
			assertTrue(texts.toString(), texts.contains(text("file contains substituted fonts")));
			// Matched with endsWith because other text comes before the time stamp phrase in that
			// label.
			assertTrue(texts.toString(), texts.stream().anyMatch(t -> t.endsWith(text("certificate viewer tsa timestamped"))));

			// the time stamp link: the authority's chain
			click(viewer, text("certificate viewer tsa timestamped"));
			PdfCertificateDetailPane pane = MenuDialogs.waitForDialogWith(PdfCertificateDetailPane.class);
			// The chain is listed in preorder below the tree root, so the CA comes first and the
			// certificate it issued follows.
			assertEquals("[Validation Test CA, Local Test, Test TSA, Local Test]", chain(pane).toString());
			close(pane);

			// the signer's link: the signer's chain, and an OID link to the browser
			click(viewer, "timestamped signer, Local Test");
			pane = MenuDialogs.waitForDialogWith(PdfCertificateDetailPane.class);
			assertEquals("[Validation Test CA, Local Test, timestamped signer, Local Test]", chain(pane).toString());
			final HtmlPanel details = TestPdfs.find(pane, HtmlPanel.class);
			MenuDialogs.onEdt(() -> {
				// The event carries only the OID as its description string, with a null URL.
				details.fireHyperlinkUpdate(new HyperlinkEvent(details, HyperlinkEvent.EventType.ACTIVATED, null, "2.5.29.15"));
				return null;
			});
			// Polled because the script runs as a separate process and writes the file some time
			// after the link fires.
			TestPdfs.waitFor("the browser", 10000, () -> urls.exists() && urls.length() > 0);
			assertEquals("http://www.oid-info.com/get/2.5.29.15", new String(Files.readAllBytes(urls.toPath()), "UTF-8").trim());
			close(pane);
			SwingUtilities.invokeLater(() -> viewer.setVisible(false));
		} finally {
			pdfs.stop();
		}
	}

	/**
	 * Resolves a FilingForm NLS key, substituting the given arguments.
	 */
	private static String text(String key, String... args) {
		return GlobalStatusHolder.instance.getNls(NlsType.FilingForm, key, args);
	}

	private static Window waitForWindow(final Class<? extends Window> type) throws Exception {
		TestPdfs.waitFor(type.getSimpleName(), 20000, () -> find(type) != null);
		return find(type);
	}

	/**
	 * Returns the first showing window of the type. Windows that are no longer showing are
	 * skipped, so a dialog closed earlier is not picked up.
	 */
	private static Window find(Class<? extends Window> type) {
		for (Window window : Window.getWindows())
			if (type.isInstance(window) && window.isShowing())
				return window;
		return null;
	}

	/** The label texts, without HTML. */
	private static List<String> texts(Container root) throws Exception {
		// <br> is turned into a space before the other tags are removed, so "a<br>b" becomes "a b"
		// rather than "ab".
		return MenuDialogs.onEdt(() -> {
			List<String> texts = new ArrayList<>();
			for (JLabel label : MenuDialogs.all(root, JLabel.class))
				if (label.getText() != null)
					texts.add(label.getText().replaceAll("<br>", " ").replaceAll("<[^>]*>", "").trim());
			return texts;
		});
	}

	/** Clicks the label whose text (without HTML) ends with the given text; it opens a dialog. */
	private static void click(Container root, String text) throws Exception {
		for (final JLabel label : MenuDialogs.all(root, JLabel.class))
			if (label.getText() != null && label.getText().replaceAll("<[^>]*>", "").trim().endsWith(text)) {
				SwingUtilities.invokeLater(() -> label.dispatchEvent(
						new MouseEvent(label, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, 2, 2, 1, false)));
				return;
			}
		throw new AssertionError("no label " + text);
	}

	private static List<String> chain(PdfCertificateDetailPane pane) throws Exception {
		return MenuDialogs.onEdt(() -> {
			List<String> names = new ArrayList<>();
			// The tree root is skipped, so the list holds only the certificate nodes.
			DefaultMutableTreeNode root = (DefaultMutableTreeNode) TestPdfs.find(pane, JTree.class).getModel().getRoot();
			for (java.util.Enumeration<?> e = root.preorderEnumeration(); e.hasMoreElements();) {
				Object node = e.nextElement();
				if (node != root)
					names.add(node.toString());
			}
			return names;
		});
	}

	/** Presses the Close button of the detail dialog and waits until it is gone. */
	private static void close(PdfCertificateDetailPane pane) throws Exception {
		// The dialog is reached as the pane's window ancestor; the wait gives it up to 10 seconds
		// to stop showing.
		final Window dialog = SwingUtilities.getWindowAncestor(pane);
		for (final JButton button : MenuDialogs.all(dialog, JButton.class))
			SwingUtilities.invokeLater(button::doClick);
		TestPdfs.waitFor("the detail dialog to close", 10000, () -> !dialog.isShowing());
	}

}
