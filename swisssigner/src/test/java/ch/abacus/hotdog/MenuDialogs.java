package ch.abacus.hotdog;

import ch.abacus.hotdog.lib.ui.bar.AbaMenuBarEvent;
import ch.abacus.hotdog.lib.ui.bar.PdfMenuBar;

import com.lowagie.text.Document;
import com.lowagie.text.PageSize;
import com.lowagie.text.Paragraph;
import com.lowagie.text.pdf.PdfWriter;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Window;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.AbstractButton;
import javax.swing.SwingUtilities;

/**
 * Helpers of the menu and dialog tests: the program started on a PDF with metadata, menu clicks,
 * and the modal dialogs they open, found and answered from the test thread.
 */
public class MenuDialogs {

	/** A PDF with title, author and XMP metadata; page 1 is A4, page 2 A5. */
	public static File metadataPdf(File dir) throws Exception {
		File file = new File(dir, "info.pdf");
		Document document = new Document(PageSize.A4);
		PdfWriter writer = PdfWriter.getInstance(document, new FileOutputStream(file));
		document.addTitle("Info Title");
		document.addAuthor("Info Author");
		writer.createXmpMetadata();
		document.open();
		document.add(new Paragraph("Hello page 1 searchword"));
		document.setPageSize(PageSize.A5);
		document.newPage();
		document.add(new Paragraph("Hello page 2"));
		document.close();
		return file;
	}

	/**
	 * Starts the program the way its users do on the given PDF, with a copy of the JRE trust store
	 * in dir as its key store, and waits until the document is open.
	 */
	public static void start(File dir, final File pdf) throws Exception {
		TestPdfs.start(dir, pdf, "document=" + pdf.getAbsolutePath());
	}

	public static PdfMenuBar menuBar() {
		return TestPdfs.find(TestPdfs.window().getContentPane(), PdfMenuBar.class);
	}

	/** Clicks the menu id later on the Swing thread, as the dialogs it opens are modal. */
	public static void clickLater(final int id) {
		SwingUtilities.invokeLater(() -> menuBar().abaMenuClicked(new AbaMenuBarEvent(id, null)));
	}

	public static <T> T onEdt(final Callable<T> call) throws Exception {
		return TestPdfs.onEdt(call);
	}

	/** Waits for a showing dialog that holds a showing component of the given type. */
	public static <T> T waitForDialogWith(final Class<T> type) throws Exception {
		final AtomicReference<T> found = new AtomicReference<>();
		TestPdfs.waitFor("a dialog with " + type.getSimpleName(), 20000, () -> {
			for (Window window : Window.getWindows())
				if (window instanceof Dialog && window.isShowing()) {
					T component = TestPdfs.find(window, type);
					if (component != null) {
						found.set(component);
						return true;
					}
				}
			return false;
		});
		return found.get();
	}

	/** All showing components of the given type below root. */
	public static <T> List<T> all(Container root, Class<T> type) {
		List<T> result = new ArrayList<>();
		for (Component c : root.getComponents()) {
			if (type.isInstance(c) && c.isShowing())
				result.add(type.cast(c));
			if (c instanceof Container)
				result.addAll(all((Container) c, type));
		}
		return result;
	}

	/**
	 * Waits for a dialog holding a component of the given type, presses the button with the given
	 * text in it and waits until the dialog is gone.
	 */
	public static void answer(Class<?> type, String button) throws Exception {
		final Window dialog = SwingUtilities.getWindowAncestor((Component) waitForDialogWith(type));
		press(dialog, button);
		TestPdfs.waitFor("the dialog to close", 10000, () -> !dialog.isShowing());
	}

	/** Presses, later on the Swing thread, the button with the given text in c's window. */
	public static void press(Component c, String text) {
		Window window = c instanceof Window ? (Window) c : SwingUtilities.getWindowAncestor(c);
		for (final AbstractButton button : all(window, AbstractButton.class))
			if (text.equals(button.getText())) {
				SwingUtilities.invokeLater(() -> button.doClick(0));
				return;
			}
		throw new AssertionError("no button " + text + " in " + window);
	}
}
