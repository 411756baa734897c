/*
 * Saves the validation report of a two-signature PDF and checks its text. The override.file
 * property points the save at a temporary file instead of a dialog. Menu 310 starts the
 * validation, the enabled save button is clicked, and the test waits for a non-empty file. It then
 * extracts the text of every page with the com.lowagie PDF library and checks that both signers
 * appear, each with its localized number and result. The servers are stopped in finally.
 */
package ch.abacus.hotdog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import ch.abacus.hotdog.lib.GlobalStatusHolder;
import ch.abacus.hotdog.lib.GlobalStatusHolder.NlsType;
import ch.abacus.hotdog.lib.ui.bar.AbaMenuBarEvent;

import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.parser.PdfTextExtractor;

import java.io.File;

import javax.swing.JButton;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Job: after a validation, the catalog's button saves the validation report as PDF (the
 * override.file setting names it, instead of the Save dialog); it names each signature and its
 * result.
 */
public class ValidationReportTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void reportNamesEachSignatureAndItsResult() throws Exception {
		File report = new File(tmp.getRoot(), "report.pdf");
		// The property is set before the program is started, so it is already in place when the
		// save runs.
		System.setProperty("ch.abacus.swisssigner.override.file", report.getAbsolutePath());
		SignedPdfs pdfs = new SignedPdfs();
		try {
			ValidationRuns.start(pdfs.trustStore(tmp.getRoot()), pdfs.make(tmp.getRoot(), "two-signatures"));
			// The bar shows invalid because signature 2 of the two is invalid, as the assertions
			// below expect.
			assertEquals("signature bar invalid", ValidationRuns.awaitResult("two-signatures"));
			MenuDialogs.onEdt(() -> {
				MenuDialogs.menuBar().abaMenuClicked(new AbaMenuBarEvent(310, null));
				return null;
			});
			final String save = GlobalStatusHolder.instance.getNls(NlsType.SignaturePanel, "save validation report pdf");
			// The click happens inside the poll, so the first poll that finds the button enabled
			// clicks it once and ends the wait.
			TestPdfs.waitFor("the report button", 30000, () -> MenuDialogs.onEdt(() -> {
				for (JButton button : MenuDialogs.all(TestPdfs.window(), JButton.class))
					if (save.equals(button.getText()) && button.isEnabled()) {
						button.doClick();
						return true;
					}
				return false;
			}));
			// A non-zero length is the sign that the save has written the file.
			TestPdfs.waitFor("the report", 30000, () -> report.length() > 0);

			PdfReader reader = new PdfReader(report.getAbsolutePath());
			StringBuilder text = new StringBuilder();
			// PdfReader numbers pages from 1 to getNumberOfPages inclusive.
			for (int page = 1; page <= reader.getNumberOfPages(); page++)
				text.append(new PdfTextExtractor(reader).getTextFromPage(page)).append('\n');
			// Each expected phrase is the localized signature label with its number as the
			// argument, a space, and then that signature's localized result.
			String signature1 = GlobalStatusHolder.instance.getNls(NlsType.SignatureInfo, "signature", "1") + " "
					+ GlobalStatusHolder.instance.getNls(NlsType.SignatureInfo, "signature valid");
			String signature2 = GlobalStatusHolder.instance.getNls(NlsType.SignatureInfo, "signature", "2") + " "
					+ GlobalStatusHolder.instance.getNls(NlsType.SignatureInfo, "signature invalid");
			assertTrue(text.toString(), text.indexOf("two-signatures signer, Local Test") >= 0 && text.indexOf(signature1) >= 0);
			assertTrue(text.toString(), text.indexOf("second signer, Local Test") >= 0 && text.indexOf(signature2) >= 0);
		} finally {
			pdfs.stop();
		}
	}
}
