package ch.abacus.hotdog;

import ch.abacus.hotdog.lib.ui.bar.AbaMenuBarEvent;
import ch.abacus.hotdog.lib.ui.bar.PdfMenuBar;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicReference;

import javax.print.DocFlavor;
import javax.print.PrintService;
import javax.print.PrintServiceLookup;
import javax.print.StreamPrintService;
import javax.print.StreamPrintServiceFactory;
import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.SwingUtilities;

/**
 * Helpers for the tests of the document jobs (print, mail, IncaMail, import, ePay, diff): start the
 * program on a document, click its menu ids, find and answer its dialogs.
 */
public class JobTests {

	/**
	 * Starts the program with the given arguments on a trust store copied into dir, and waits for
	 * the document (if one is given) to be open.
	 */
	public static void start(File dir, final File document, String... args) throws Exception {
		TestPdfs.start(dir, document, args);
	}

	/** Clicks a menu id of the program's menu bar on the Swing thread, without waiting. */
	public static void click(final int id) {
		final PdfMenuBar menuBar = TestPdfs.find(TestPdfs.window().getContentPane(), PdfMenuBar.class);
		SwingUtilities.invokeLater(() -> menuBar.abaMenuClicked(new AbaMenuBarEvent(id, null)));
	}

	/** The first showing window of the type that holds a component of the given class. */
	public static <T extends Component> T waitForComponent(String what, final Class<T> type) throws Exception {
		final AtomicReference<T> found = new AtomicReference<T>();
		TestPdfs.waitFor(what, 30000, () -> {
			for (Window window : Window.getWindows())
				if (window.isShowing() && (found.get() == null)) {
					if (type.isInstance(window))
						found.set(type.cast(window));
					else
						found.set(TestPdfs.find(window, type));
				}
			return found.get() != null;
		});
		return found.get();
	}

	/** A showing button with the given text under root, or null. */
	public static AbstractButton button(Container root, String text) {
		for (Component c : root.getComponents()) {
			if (c instanceof AbstractButton && text.equals(((AbstractButton) c).getText()) && c.isShowing())
				return (AbstractButton) c;
			if (c instanceof Container) {
				AbstractButton b = button((Container) c, text);
				if (b != null)
					return b;
			}
		}
		return null;
	}

	/** Clicks a showing button with the given text in any window, once it is there. */
	public static void clickButton(final String text) throws Exception {
		final AtomicReference<AbstractButton> found = new AtomicReference<AbstractButton>();
		TestPdfs.waitFor("a button '" + text + "'", 30000, () -> {
			for (Window window : Window.getWindows())
				if (window.isShowing() && found.get() == null)
					found.set(button(window, text));
			return found.get() != null;
		});
		SwingUtilities.invokeLater(() -> found.get().doClick());
	}

	/** Answers the showing file chooser with the given file. */
	public static void choose(final File file) throws Exception {
		final JFileChooser chooser = waitForComponent("a file chooser", JFileChooser.class);
		SwingUtilities.invokeLater(() -> {
			chooser.setSelectedFile(file);
			chooser.approveSelection();
		});
	}

	/** Prints with menu 130 to the JDK's PostScript stream service, chosen in the print dialog. */
	public static File printToPostScript(File ps) throws Exception {
		final StreamPrintService stream = StreamPrintServiceFactory
				.lookupStreamPrintServiceFactories(DocFlavor.SERVICE_FORMATTED.PAGEABLE, "application/postscript")[0]
				.getPrintService(new FileOutputStream(ps));
		// The lookup takes no stream services, so the dialog is offered one behind a plain PrintService.
		final PrintService printer = (PrintService) Proxy.newProxyInstance(JobTests.class.getClassLoader(),
				new Class<?>[] { PrintService.class }, (proxy, method, args) -> {
					if (method.getName().equals("equals"))
						return proxy == args[0];
					if (method.getName().equals("hashCode"))
						return System.identityHashCode(proxy);
					try {
						return method.invoke(stream, args);
					} catch (InvocationTargetException e) {
						throw e.getCause();
					}
				});
		PrintServiceLookup.registerService(printer);
		JobTests.click(130);
		final AtomicReference<JComboBox<?>> names = new AtomicReference<JComboBox<?>>();
		TestPdfs.waitFor("the print dialog", 30000, () -> {
			for (Window window : Window.getWindows())
				if (window.isShowing() && window.getClass().getName().equals("sun.print.ServiceDialog"))
					names.set(TestPdfs.find(window, JComboBox.class));
			return names.get() != null;
		});
		SwingUtilities.invokeAndWait(() -> names.get().setSelectedItem(printer.getName()));
		JobTests.clickButton("Print");
		TestPdfs.waitFor("the print job to end", 60000, () -> stream.isDisposed()
				|| new String(Files.readAllBytes(ps.toPath()), StandardCharsets.ISO_8859_1).contains("%%EOF"));
		return ps;
	}
}
