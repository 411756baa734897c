package ch.abacus.hotdog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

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
import javax.swing.JComboBox;
import javax.swing.SwingUtilities;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Print (menu 130): the print dialog, then every page of the document printed. The printer is the
 * JDK's PostScript stream service writing into a file, offered in the print dialog.
 */
public class PrintDocumentTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test(timeout = 120000)
	public void printPrintsEveryPageOfTheDocument() throws Exception {
		File ps = tmp.newFile("printed.ps");
		final FileOutputStream out = new FileOutputStream(ps);
		final StreamPrintService stream = StreamPrintServiceFactory
				.lookupStreamPrintServiceFactories(DocFlavor.SERVICE_FORMATTED.PAGEABLE, "application/postscript")[0]
				.getPrintService(out);
		// The lookup takes no stream services, so the dialog is offered one behind a plain PrintService.
		final PrintService printer = (PrintService) Proxy.newProxyInstance(getClass().getClassLoader(),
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

		File pdf = TestPdfs.pages(tmp.getRoot(), "three.pdf", 3);
		JobTests.start(tmp.getRoot(), pdf, "document=" + pdf.getAbsolutePath());
		JobTests.click(130);
		// The stream service is chosen in the dialog, in case the machine has printers of its own.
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
		String[] pages = new String(Files.readAllBytes(ps.toPath()), StandardCharsets.ISO_8859_1).split("%%Page: ");
		assertEquals("pages printed", 3, pages.length - 1);
		assertNotEquals(pages[1].substring(pages[1].indexOf('\n')), pages[2].substring(pages[2].indexOf('\n')));
		assertNotEquals(pages[2].substring(pages[2].indexOf('\n')), pages[3].substring(pages[3].indexOf('\n')));
	}
}
