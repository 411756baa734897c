/*
 * Starts the viewer once for the class on a three-page PDF given as a bare path, then opens other
 * documents through the File > Open chooser, by a drop on the preview, and behind the question
 * asked for a modified document. Both tests share one running program and the static
 * GlobalStatusHolder. For that reason the second test compares against whatever file is open when
 * it begins, not against a fixed name. Each file made by TestPdfs.pages has its own page count, so
 * waitForDocument can tell the files apart.
 */
package ch.abacus.hotdog;

import static ch.abacus.hotdog.ViewerJobs.menuBar;
import static ch.abacus.hotdog.ViewerJobs.onEdt;
import static ch.abacus.hotdog.ViewerJobs.preview;
import static ch.abacus.hotdog.ViewerJobs.showing;
import static ch.abacus.hotdog.ViewerJobs.waitForDocument;
import static ch.abacus.hotdog.ViewerJobs.waitForShowing;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import ch.abacus.hotdog.lib.GlobalStatusHolder;
import ch.abacus.hotdog.lib.ui.bar.AbaMenuBarEvent;
import ch.abacus.hotdog.lib.ui.bar.PdfMenuBar;

import java.awt.Point;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDropEvent;
import java.io.File;
import java.util.Collections;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * A plain file argument, File > Open (105, Ctrl+O) with its chooser, a file dropped on the
 * page, and the question before a modified document is left.
 */
public class OpenDocumentJobTest {
	/**
	 * One folder for the whole class, because the program started in BeforeClass keeps using its
	 * files across both tests.
	 */
	@ClassRule
	public static TemporaryFolder tmp = new TemporaryFolder();

	private static File three;

	/**
	 * Passes the path with no "document=" prefix, which is the plain file argument this class
	 * covers.
	 */
	@BeforeClass
	public static void startWithPlainFileArgument() throws Exception {
		three = TestPdfs.pages(tmp.getRoot(), "three.pdf", 3);
		ViewerJobs.start(tmp.getRoot(), three.getAbsolutePath());
		waitForDocument(three, 3);
	}

	@Test
	public void opensThroughTheMenuAndByDrop() throws Exception {
		final File five = TestPdfs.pages(tmp.getRoot(), "five.pdf", 5);
		// The accelerator is read on the Swing thread, as it belongs to a live menu item of the
		// running window.
		assertEquals(KeyStroke.getKeyStroke("ctrl pressed O"),
				onEdt(() -> menuBar().getItem(PdfMenuBar.MENU_FILE_OPEN).getMenuItem().getAccelerator()));
		ViewerJobs.openThroughChooser(five);
		waitForDocument(five, 5);
		// The window title must end with the full path of the newly opened file.
		assertTrue(TestPdfs.window().getTitle().endsWith(five.getAbsolutePath()));

		final File four = TestPdfs.pages(tmp.getRoot(), "four.pdf", 4);
		// The drop goes straight to the preview's DropTarget on the Swing thread. The Transferable
		// offers only the Java file list flavour, so no real drag gesture or native drag source is
		// needed.
		onEdt(() -> {
			DropTarget target = preview().getDropTarget();
			target.drop(new DropTargetDropEvent(target.getDropTargetContext(), new Point(50, 50),
					DnDConstants.ACTION_COPY, DnDConstants.ACTION_COPY) {
				@Override
				public Transferable getTransferable() {
					return new Transferable() {
						public DataFlavor[] getTransferDataFlavors() {
							return new DataFlavor[] { DataFlavor.javaFileListFlavor };
						}

						public boolean isDataFlavorSupported(DataFlavor flavor) {
							return DataFlavor.javaFileListFlavor.equals(flavor);
						}

						public Object getTransferData(DataFlavor flavor) {
							// A list with one file, which the program is then expected to open
							// with its four pages.
							return Collections.singletonList(four);
						}
					};
				}
			});
		});
		waitForDocument(four, 4);
	}

	@Test
	public void modifiedDocumentAsksBeforeTheChooser() throws Exception {
		// Remembers the file left open by whichever test ran before, since JUnit does not fix the
		// order of the two tests.
		final File before = GlobalStatusHolder.instance.getCurrentlyOpenedFile();
		onEdt(() -> GlobalStatusHolder.instance.setModified(true));
		// invokeLater, not onEdt: the question is modal, so a blocking call on the Swing thread
		// would not return until it was answered.
		SwingUtilities.invokeLater(() -> menuBar().abaMenuClicked(new AbaMenuBarEvent(PdfMenuBar.MENU_FILE_OPEN, null)));
		JOptionPane question = waitForShowing("the question", JOptionPane.class, p -> true);
		// No: the chooser is not shown and the document stays
		onEdt(() -> question.setValue(question.getOptions()[1]));
		TestPdfs.waitFor("the question to close", 10000, () -> onEdt(() -> showing(JOptionPane.class, p -> true) == null));
		// After the question has closed, half a second gives a chooser time to appear, so the null
		// check below does not pass merely by looking too early.
		Thread.sleep(500);
		assertNull(onEdt(() -> showing(JFileChooser.class, c -> true)));
		assertEquals(before, GlobalStatusHolder.instance.getCurrentlyOpenedFile());

		// Yes: the chooser follows
		SwingUtilities.invokeLater(() -> menuBar().abaMenuClicked(new AbaMenuBarEvent(PdfMenuBar.MENU_FILE_OPEN, null)));
		JOptionPane again = waitForShowing("the question", JOptionPane.class, p -> true);
		onEdt(() -> again.setValue(again.getOptions()[0]));
		JFileChooser chooser = waitForShowing("the file chooser", JFileChooser.class, c -> true);
		// Cancelling the chooser must leave the document from before the question open, as checked
		// below.
		onEdt(() -> chooser.cancelSelection());
		TestPdfs.waitFor("the chooser to close", 10000, () -> onEdt(() -> showing(JFileChooser.class, c -> true) == null));
		assertEquals(before, GlobalStatusHolder.instance.getCurrentlyOpenedFile());
	}
}
