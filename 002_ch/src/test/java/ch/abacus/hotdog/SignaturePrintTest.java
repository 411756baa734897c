package ch.abacus.hotdog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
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

import org.jpedal.PdfDecoder;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import ch.abacus.hotdog.lib.util.action.DecoderPrintable;

/**
 * Print (menu 130) of a PDF with a verified signature: the signature field is printed as the
 * program's rendered signature image, not as the PDF's own appearance.
 */
public class SignaturePrintTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test(timeout = 180000)
	public void verifiedSignatureFieldPrintsAsRenderedImage() throws Exception {
		SignedPdfs pdfs = new SignedPdfs();
		File pdf = pdfs.make(tmp.getRoot(), "valid");
		ValidationRuns.start(pdfs.trustStore(tmp.getRoot()), pdf);
		assertEquals("signature bar ok", ValidationRuns.awaitResult("valid"));
		File ps = print();

		BufferedImage[] pages = MenuDialogs.onEdt(() -> {
			PdfDecoder decoder = TestPdfs.decoder();
			BufferedImage withHandler = printPage1(decoder);
			// The PDF's own appearance, as printed without the program's form print handler.
			decoder.getFormRenderer().getCompData().setCustomPrintInterface(null);
			return new BufferedImage[] { withHandler, printPage1(decoder) };
		});
		// The signature field "Signature1" lies at 100,600 - 300,680 on the A4 page (595 x 842).
		int w = pages[0].getWidth(), h = pages[0].getHeight();
		Rectangle field = new Rectangle(100 * w / 595 - 2, (842 - 680) * h / 842 - 2, 200 * w / 595 + 4, 80 * h / 842 + 4);
		int differing = 0;
		for (int x = 0; x < w; x++)
			for (int y = 0; y < h; y++)
				if (pages[0].getRGB(x, y) != pages[1].getRGB(x, y)) {
					assertTrue("differs outside the signature field at " + x + "," + y, field.contains(x, y));
					differing++;
				}
		assertTrue("the signature field printed as rendered image", differing > field.width * field.height / 10);
		assertTrue(new String(Files.readAllBytes(ps.toPath()), StandardCharsets.ISO_8859_1).contains("%%Page: 1"));
	}

	/** Page 1 as the print job's DecoderPrintable draws it. */
	private static BufferedImage printPage1(PdfDecoder decoder) throws Exception {
		DecoderPrintable printable = new DecoderPrintable(decoder);
		PageFormat format = printable.getPageFormat(0);
		BufferedImage image = new BufferedImage((int) format.getWidth(), (int) format.getHeight(), BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		printable.print(g, format, 0);
		g.dispose();
		return image;
	}

	/** Prints with menu 130 to the JDK's PostScript stream service, chosen in the print dialog. */
	private File print() throws Exception {
		File ps = tmp.newFile("printed.ps");
		final StreamPrintService stream = StreamPrintServiceFactory
				.lookupStreamPrintServiceFactories(DocFlavor.SERVICE_FORMATTED.PAGEABLE, "application/postscript")[0]
				.getPrintService(new FileOutputStream(ps));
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
