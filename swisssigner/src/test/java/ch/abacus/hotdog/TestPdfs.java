package ch.abacus.hotdog;

import ch.abacus.hotdog.lib.GlobalStatusHolder;

import com.lowagie.text.Document;
import com.lowagie.text.PageSize;
import com.lowagie.text.Paragraph;
import com.lowagie.text.pdf.PdfWriter;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.SwingUtilities;

import org.jpedal.PdfDecoder;

/**
 * Test helpers: PDFs made with iText, waiting for the program, finding its parts.
 */
public class TestPdfs {

	/** A PDF with the given number of pages, page i saying "Hello page i searchword". */
	public static File pages(File dir, String name, int count) throws Exception {
		File file = new File(dir, name);
		Document document = new Document(PageSize.A4);
		PdfWriter.getInstance(document, new FileOutputStream(file));
		document.open();
		for (int i = 1; i <= count; i++) {
			if (i > 1)
				document.newPage();
			document.add(new Paragraph("Hello page " + i + " searchword"));
		}
		document.close();
		return file;
	}

	public static void waitFor(String what, long millis, Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + millis;
		while (System.currentTimeMillis() < end) {
			Boolean ok = condition.call();
			if (ok != null && ok)
				return;
			Thread.sleep(100);
		}
		throw new AssertionError("timed out waiting for " + what);
	}

	/**
	 * Starts the program as its users do, with a copy of the JRE's trust store (the program may add
	 * roots to it), and waits for the document, if one is given, to open.
	 */
	public static void start(File dir, final File document, String... args) throws Exception {
		File cacerts = new File(dir, "cacerts");
		Files.copy(Paths.get(System.getProperty("java.home"), "lib", "security", "cacerts"), cacerts.toPath());
		System.setProperty("ch.abacus.swisssigner.cacerts", cacerts.getAbsolutePath());
		SwissSigner.main(args);
		if (document != null)
			waitFor("the document to open", 30000,
					() -> GlobalStatusHolder.instance != null && document.equals(GlobalStatusHolder.instance.getCurrentlyOpenedFile())
							&& decoder() != null && decoder().getPageCount() > 0);
	}

	/** Runs the call on the Swing thread and returns its result. */
	public static <T> T onEdt(final Callable<T> call) throws Exception {
		final AtomicReference<T> result = new AtomicReference<>();
		final AtomicReference<Exception> failure = new AtomicReference<>();
		SwingUtilities.invokeAndWait(() -> {
			try {
				result.set(call.call());
			} catch (Exception e) {
				failure.set(e);
			}
		});
		if (failure.get() != null)
			throw failure.get();
		return result.get();
	}

	public static SwissSigner window() {
		for (Frame frame : Frame.getFrames())
			if (frame instanceof SwissSigner && frame.isVisible())
				return (SwissSigner) frame;
		return null;
	}

	public static <T> T find(Container root, Class<T> type) {
		for (Component c : root.getComponents()) {
			if (type.isInstance(c) && c.isShowing())
				return type.cast(c);
			if (c instanceof Container) {
				T found = find((Container) c, type);
				if (found != null)
					return found;
			}
		}
		return null;
	}

	public static PdfDecoder decoder() {
		SwissSigner window = window();
		return window == null ? null : find(window.getContentPane(), PdfDecoder.class);
	}
}
