/*
 * Builds a two-image TIFF in a temporary folder and starts the program with it as the document. It
 * then answers the import dialog with OK and the file chooser with the output PDF, and waits until
 * that PDF is the open file and has decoded pages. The result is checked twice: once through a
 * PdfReader on the written file (page count and size of page 2), and once through the program's
 * own decoder (page count).
 */
package ch.abacus.hotdog;

import static org.junit.Assert.assertEquals;

import ch.abacus.hotdog.lib.GlobalStatusHolder;

import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.PdfReader;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriter;
import javax.imageio.stream.ImageOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Import images as PDF: an image given as the document is converted (import dialog, output name)
 * into a PDF with one page per image, which is then opened.
 */
public class ImageImportTest {
	/**
	 * A new folder for each test, deleted after it, so the TIFF and the PDF never carry over
	 * between runs.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test(timeout = 120000)
	public void aMultiPageTiffBecomesAPdfWithOnePagePerImage() throws Exception {
		File tiff = new File(tmp.getRoot(), "scan.tif");
		// Takes the first TIFF writer ImageIO offers; writing in sequence mode puts both images
		// into one file as separate frames, which should become two pages.
		ImageWriter writer = ImageIO.getImageWritersByFormatName("tiff").next();
		try (ImageOutputStream out = ImageIO.createImageOutputStream(tiff)) {
			writer.setOutput(out);
			writer.prepareWriteSequence(null);
			writer.writeToSequence(new IIOImage(image(200, 100, Color.red), null, null), null);
			writer.writeToSequence(new IIOImage(image(200, 100, Color.blue), null, null), null);
			writer.endWriteSequence();
		}
		final File pdf = new File(tmp.getRoot(), "scan-imported.pdf");

		JobTests.start(tmp.getRoot(), null, "document=" + tiff.getAbsolutePath());
		JobTests.clickButton("OK");
		JobTests.choose(pdf);

		// The wait needs both the chosen output as the open file and a decoder with pages, so the
		// PdfReader below does not read the file while the conversion is still writing it.
		TestPdfs.waitFor("the imported PDF to open", 30000, () -> GlobalStatusHolder.instance != null
				&& pdf.equals(GlobalStatusHolder.instance.getCurrentlyOpenedFile()) && TestPdfs.decoder() != null
				&& TestPdfs.decoder().getPageCount() > 0);
		PdfReader reader = new PdfReader(pdf.getAbsolutePath());
		assertEquals(2, reader.getNumberOfPages());
		// 72 DPI: one pixel is one point.
		Rectangle size = reader.getPageSize(2);
		assertEquals(200, size.getWidth(), 0.5);
		assertEquals(100, size.getHeight(), 0.5);
		assertEquals(2, TestPdfs.decoder().getPageCount());
	}

	/**
	 * Fills the whole image with one colour so that each page differs from the other; disposing
	 * the Graphics releases it before the image is returned.
	 */
	static BufferedImage image(int width, int height, Color color) {
		BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		g.setColor(color);
		g.fillRect(0, 0, width, height);
		g.dispose();
		return image;
	}
}
