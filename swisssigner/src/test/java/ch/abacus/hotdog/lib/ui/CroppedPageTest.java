package ch.abacus.hotdog.lib.ui;

import static ch.abacus.hotdog.ViewJobsSupport.click;
import static ch.abacus.hotdog.ViewerJobs.onEdt;
import static ch.abacus.hotdog.ViewerJobs.preview;
import static org.junit.Assert.assertEquals;

import ch.abacus.hotdog.TestPdfs;
import ch.abacus.hotdog.ViewJobsSupport;
import ch.abacus.lib.util.report.pdf.PdfActionType;

import com.lowagie.text.pdf.PdfArray;
import com.lowagie.text.pdf.PdfName;
import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.PdfStamper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.jpedal.PdfDecoder;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * A page whose crop box does not start at 0 0: the text of the page is extracted, and a
 * double click on the attachment annotation follows it.
 */
public class CroppedPageTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test(timeout = 120000)
	public void thePageTextIsExtractedAndADoubleClickFollowsTheAttachment() throws Exception {
		// the test document with the crop box [30 400 580 830] on every page
		File pdf = new File(tmp.getRoot(), "cropped.pdf");
		PdfReader reader = new PdfReader(ViewJobsSupport.document(tmp.getRoot()).getAbsolutePath());
		for (int i = 1; i <= reader.getNumberOfPages(); i++)
			reader.getPageN(i).put(PdfName.CROPBOX, new PdfArray(new float[] { 30, 400, 580, 830 }));
		new PdfStamper(reader, new FileOutputStream(pdf)).close();
		ViewJobsSupport.start(pdf, tmp.getRoot());
		final PdfDecoder decoder = TestPdfs.decoder();

		assertEquals("Hello page 1 searchword Searchword searchwords\nSecond line on page 1", onEdt(() -> preview().getSelection().trim()));

		// a double click in the middle of the attachment annotation [100 600 130 630]
		final List<PdfActionType> opened = new ArrayList<PdfActionType>();
		onEdt(() -> {
			preview().addPreviewListener(action -> {
				if (action.getAction() == PdfActionType.OpenAttachment)
					opened.add(action.getAction());
			});
			float scaling = preview().getScaling();
			int x = 5 + (int) ((115 - 30) * scaling);
			int y = 5 + (int) ((830 - 615) * scaling);
			click(decoder, x, y, 1);
			click(decoder, x, y, 2);
			return null;
		});
		assertEquals(1, opened.size());
	}
}
