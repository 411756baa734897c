/*
 * Creates a one page PDF with a blank signature field named Approval, starts the program on it
 * with a SoftHSM token, and clicks the button the program lays over that field. The signed copy
 * named by rig.target must become the open document, verify with only the Approval signature, and
 * have no blank signature field left.
 */
package ch.abacus.hotdog.lib.sign;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import ch.abacus.hotdog.TestPdfs;
import ch.abacus.hotdog.TokenRig;

import com.lowagie.text.Document;
import com.lowagie.text.PageSize;
import com.lowagie.text.Paragraph;
import com.lowagie.text.pdf.PdfFormField;
import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.PdfWriter;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.FileOutputStream;

import javax.swing.JButton;
import javax.swing.SwingUtilities;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * A click on a blank signature field of the document signs into that field.
 */
public class FillSignatureFieldTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void clickOnABlankFieldSignsIntoIt() throws Exception {
		TokenRig.assumeSoftHsm();
		TokenRig rig = new TokenRig(tmp.getRoot());
		rig.token(rig.signer("signer", "CN=Test Signer, O=Local Test"));
		rig.start(withBlankField(new File(tmp.getRoot(), "form.pdf"), "Approval"), rig.pki.url("/tsa"), true);
		rig.install("signer");

		File signed = rig.target("form-signed.pdf");
		final JButton[] field = new JButton[1];
		// The field button appears only once the program has laid out the document, so it is
		// searched for on the Swing thread in every polling round.
		TestPdfs.waitFor("the signature field", 20000, () -> {
			SwingUtilities.invokeAndWait(() -> field[0] = fieldButton(TestPdfs.window(), "Approval"));
			return field[0] != null;
		});
		// A MOUSE_CLICKED at 5,5, inside the button, is dispatched through invokeLater so the test
		// thread stays free while signing runs.
		SwingUtilities.invokeLater(() -> field[0].dispatchEvent(new MouseEvent(field[0], MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, 5, 5, 1, false, MouseEvent.BUTTON1)));
		TokenRig.waitOpen(signed);
		assertEquals("[Approval]", TokenRig.verify(signed, true).toString());
		assertEquals(0, new PdfReader(signed.getAbsolutePath()).getAcroFields().getBlankSignatureNames().size());
	}

	static File withBlankField(File file, String name) throws Exception {
		Document document = new Document(PageSize.A4);
		PdfWriter writer = PdfWriter.getInstance(document, new FileOutputStream(file));
		document.open();
		document.add(new Paragraph("Please sign below."));
		// A printable widget of 200 by 80 points; setPage ties it to the current page before it is
		// added as an annotation.
		PdfFormField field = PdfFormField.createSignature(writer);
		field.setWidget(new com.lowagie.text.Rectangle(72, 600, 272, 680), null);
		field.setFieldName(name);
		field.setFlags(PdfFormField.FLAGS_PRINT);
		field.setPage();
		writer.addAnnotation(field);
		document.close();
		// The file is returned only after document.close has written it.
		assertNotNull(file);
		return file;
	}

	/** The button the program lays over the signature field of that name. */
	static JButton fieldButton(Container root, String name) {
		for (Component c : root.getComponents()) {
			// Matches by the client property ch.abacus.swisssigner.signaturename, depth first, so
			// the first button found for the name wins.
			if (c instanceof JButton && name.equals(((JButton) c).getClientProperty("ch.abacus.swisssigner.signaturename")))
				return (JButton) c;
			if (c instanceof Container) {
				JButton found = fieldButton((Container) c, name);
				if (found != null)
					return found;
			}
		}
		return null;
	}
}
