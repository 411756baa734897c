/*
 * Creates a one-page PDF whose page is wider than its crop box and opens it in the signing program
 * with a software token and a time-stamp URL. It signs the page visibly by dragging a rectangle in
 * the preview. It then reads the rectangle of the one signature field and checks that its edges
 * lie between 300 and 895.
 */
package ch.abacus.hotdog.lib.sign;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import ch.abacus.hotdog.TokenRig;
import ch.abacus.hotdog.lib.ui.bar.PdfMenuBar;

import com.lowagie.text.Document;
import com.lowagie.text.Paragraph;
import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.AcroFields;
import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.PdfWriter;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Signing on a page whose crop box (A4 wide) starts 300 points from the page's left edge: the
 * visible signature (20302, the user drags a rectangle) lands inside the crop box, where it was
 * dragged.
 */
public class SignCroppedPageTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void signsVisibleInsideTheCropBox() throws Exception {
		TokenRig.assumeSoftHsm();
		TokenRig rig = new TokenRig(tmp.getRoot());
		rig.token(rig.signer("signer", "CN=Test Signer, O=Local Test"));
		File pdf = new File(tmp.getRoot(), "cropped.pdf");
		Document document = new Document(new Rectangle(895, 842));
		// The crop box must be set before open so that it applies to the first page; its width is
		// 895 - 300 = 595 points, the width of A4.
		PdfWriter.getInstance(document, new FileOutputStream(pdf)).setCropBoxSize(new Rectangle(300, 0, 895, 842));
		document.open();
		document.add(new Paragraph("Hello cropped page"));
		document.close();
		rig.start(pdf, rig.pki.url("/tsa"), true);
		rig.install("signer");

		File signed = rig.target("cropped-signed.pdf");
		TokenRig.click(PdfMenuBar.MENU_SIGN_VISIBLE);
		TokenRig.drag(100, 150, 300, 230);
		TokenRig.waitOpen(signed);
		assertEquals(1, TokenRig.verify(signed, true).size());
		PdfReader reader = new PdfReader(signed.getAbsolutePath());
		float[] position;
		try {
			AcroFields fields = reader.getAcroFields();
			// For each widget getFieldPositions gives page, left, bottom, right and top, so index
			// 1 is the left edge and index 3 the right edge of the first widget.
			position = fields.getFieldPositions((String) fields.getSignatureNames().get(0));
		} finally {
			// Closed in finally so the signed file is released even when the field lookup throws.
			reader.close();
		}
		// A left edge below 300 would put the signature on the part of the page that the crop box
		// hides.
		assertTrue("left edge " + position[1] + " inside the crop box", position[1] >= 300);
		assertTrue("right edge " + position[3] + " inside the crop box", position[3] <= 895);
	}
}
