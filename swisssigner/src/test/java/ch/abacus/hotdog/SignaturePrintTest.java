package ch.abacus.hotdog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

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
		File ps = JobTests.printToPostScript(tmp.newFile("printed.ps"));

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
}
