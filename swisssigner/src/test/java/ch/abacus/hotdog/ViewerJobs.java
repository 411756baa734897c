package ch.abacus.hotdog;

import ch.abacus.hotdog.lib.GlobalStatusHolder;
import ch.abacus.hotdog.lib.ui.PdfPreview;
import ch.abacus.hotdog.lib.ui.bar.PdfMenuBar;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.util.concurrent.Callable;
import java.util.function.Predicate;

import javax.swing.JFileChooser;
import javax.swing.SwingUtilities;

/**
 * Helpers for the viewing job tests: a trust store copy, starting the program, finding showing
 * components in any window, running on the Swing thread.
 */
public class ViewerJobs {

	/** Starts the program with a copy of the JRE trust store, so nothing writes into the JRE's. */
	public static void start(File dir, String... args) throws Exception {
		TestPdfs.start(dir, null, args);
	}

	/** Waits until the file is the open document with the given number of pages. */
	public static void waitForDocument(final File pdf, final int pages) throws Exception {
		TestPdfs.waitFor(pdf.getName() + " to open", 30000, () -> onEdt(() -> preview() != null
				&& preview().isOpen() && pdf.equals(GlobalStatusHolder.instance.getCurrentlyOpenedFile())
				&& preview().getPageCount() == pages));
	}

	/** File > Open (105) as its menu item does it, then the file in the chooser. */
	public static void openThroughChooser(final File pdf) throws Exception {
		SwingUtilities.invokeLater(() -> menuBar().getItem(PdfMenuBar.MENU_FILE_OPEN).getMenuItem().doClick());
		final JFileChooser chooser = waitForShowing("the file chooser", JFileChooser.class, c -> true);
		onEdt(() -> {
			chooser.setSelectedFile(pdf);
			chooser.approveSelection();
		});
	}

	public static PdfPreview preview() {
		return TestPdfs.window() == null ? null : TestPdfs.find(TestPdfs.window().getContentPane(), PdfPreview.class);
	}

	public static PdfMenuBar menuBar() {
		return TestPdfs.find(TestPdfs.window().getContentPane(), PdfMenuBar.class);
	}

	public static <T> T onEdt(Callable<T> call) throws Exception {
		return TestPdfs.onEdt(call);
	}

	public static void onEdt(Runnable run) throws Exception {
		SwingUtilities.invokeAndWait(run);
	}

	/** The first showing component of the type, in any window, that passes the test. */
	public static <T> T showing(Class<T> type, Predicate<T> test) {
		for (Window window : Window.getWindows()) {
			if (window.isShowing()) {
				T found = find(window, type, test);
				if (found != null)
					return found;
			}
		}
		return null;
	}

	public static <T> T find(Container root, Class<T> type, Predicate<T> test) {
		if (type.isInstance(root) && root.isShowing() && test.test(type.cast(root)))
			return type.cast(root);
		for (Component c : root.getComponents()) {
			if (c instanceof Container) {
				T found = find((Container) c, type, test);
				if (found != null)
					return found;
			}
		}
		return null;
	}

	/** Waits for a showing component of the type that passes the test. */
	public static <T> T waitForShowing(String what, final Class<T> type, final Predicate<T> test) throws Exception {
		TestPdfs.waitFor(what, 10000, () -> onEdt(() -> showing(type, test) != null));
		return onEdt(() -> showing(type, test));
	}
}
