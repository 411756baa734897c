/*
 * Builds a two-page original with TestPdfs.pages and, with iText, a changed copy whose second page
 * text differs. It runs the diff against the copy and waits until the viewer shows a two-page
 * decoder. The comparison PDF written under the redirected temp directory is then opened with a
 * separate decoder, and red pixels are counted per page: page 1 must have none and page 2 some.
 */
package ch.abacus.hotdog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import ch.abacus.hotdog.lib.ui.diff.DiffViewer;

import com.lowagie.text.Document;
import com.lowagie.text.PageSize;
import com.lowagie.text.Paragraph;
import com.lowagie.text.pdf.PdfWriter;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;

import org.jpedal.PdfDecoder;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Diff (menu 313): the open document compared with a chosen one, the differing pixels marked in
 * red and the result shown in the diff viewer.
 */
public class DiffTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test(timeout = 120000)
	public void diffMarksTheDifferingPageAndShowsTheResult() throws Exception {
		// The comparison is written into <java.io.tmpdir>/.hotdog.
		System.setProperty("java.io.tmpdir", tmp.getRoot().getAbsolutePath());
		File original = TestPdfs.pages(tmp.getRoot(), "original.pdf", 2);
		File changed = new File(tmp.getRoot(), "changed.pdf");
		Document document = new Document(PageSize.A4);
		PdfWriter.getInstance(document, new FileOutputStream(changed));
		document.open();
		document.add(new Paragraph("Hello page 1 searchword"));
		document.newPage();
		document.add(new Paragraph("Goodbye page 2, changed"));
		document.close();

		JobTests.start(tmp.getRoot(), original, "document=" + original.getAbsolutePath());
		JobTests.click(313);
		JobTests.choose(changed);

		DiffViewer viewer = JobTests.waitForComponent("the diff viewer", DiffViewer.class);
		TestPdfs.waitFor("the comparison in the viewer", 30000, () -> TestPdfs.find(viewer, PdfDecoder.class) != null
				&& TestPdfs.find(viewer, PdfDecoder.class).getPageCount() == 2);
		// Exactly one file is expected, which holds only because each test gets a fresh temporary
		// folder as java.io.tmpdir.
		File[] compared = new File(tmp.getRoot(), ".hotdog").listFiles();
		assertEquals(1, compared.length);
		PdfDecoder decoder = new PdfDecoder(true);
		decoder.openPdfFile(compared[0].getAbsolutePath());
		// Page numbers of getPageAsImage start at 1.
		assertEquals(0, redPixels(decoder.getPageAsImage(1)));
		assertTrue(redPixels(decoder.getPageAsImage(2)) > 0);
		decoder.closePdfFile();
	}

	private static int redPixels(BufferedImage image) {
		int count = 0;
		for (int x = 0; x < image.getWidth(); x++)
			for (int y = 0; y < image.getHeight(); y++) {
				int rgb = image.getRGB(x, y);
				int r = (rgb >> 16) & 0xff, g = (rgb >> 8) & 0xff, b = rgb & 0xff;
				// A pixel counts as red only when red beats both green and blue by more than 80.
				// For example, (200,50,50) counts, while (200,150,50) and any grey do not.
				if (r > g + 80 && r > b + 80)
					count++;
			}
		return count;
	}
}
