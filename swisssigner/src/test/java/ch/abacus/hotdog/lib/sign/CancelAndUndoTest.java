/*
 * Starts the program on a one page PDF with a SoftHSM token, places a certification field and
 * presses ESC, then places two fields and certifies into a path whose folder does not exist. The
 * field counts come from GlobalStatusHolder's virtual signatures: ESC must empty them and the
 * failed certification must leave two. Order matters: the output path property is set before
 * Certify is clicked, and the error dialog is closed before the test waits for the document to
 * reopen.
 */
package ch.abacus.hotdog.lib.sign;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import ch.abacus.hotdog.TestPdfs;
import ch.abacus.hotdog.TokenRig;
import ch.abacus.hotdog.lib.GlobalStatusHolder;
import ch.abacus.hotdog.lib.ui.PdfPreview;
import ch.abacus.hotdog.lib.ui.bar.PdfMenuBar;
import ch.abacus.hotdog.lib.ui.sign.PdfCertificationPanel;
import ch.abacus.lib.util.report.pdf.InteractionMode;

import java.awt.Color;
import java.awt.event.KeyEvent;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.SwingUtilities;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * ESC ends the signing mode (the certification fields placed so far are dropped); a
 * certification that fails (its file cannot be written) is reported and undone: the document is
 * open again and the fields are back in the certification panel, in its visible certification mode.
 */
public class CancelAndUndoTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void escapeCancelsAndAFailedCertificationIsUndone() throws Exception {
		TokenRig.assumeSoftHsm();
		TokenRig rig = new TokenRig(tmp.getRoot());
		rig.token(rig.signer("signer", "CN=Test Signer, O=Local Test"));
		File pdf = TestPdfs.pages(tmp.getRoot(), "contract.pdf", 1);
		rig.start(pdf, rig.pki.url("/tsa"), true);
		rig.install("signer");
		// The preview is taken once and its interaction mode is then polled after ESC.
		PdfPreview preview = TokenRig.find(TestPdfs.window(), PdfPreview.class);

		TokenRig.click(PdfMenuBar.MENU_SIGN_CERTIFY_VISIBLE);
		TestPdfs.waitFor("the certification panel", 10000, () -> panel().isShowing());
		TokenRig.settle();
		TokenRig.drag(60, 100, 260, 180);
		TestPdfs.waitFor("the field", 10000, () -> GlobalStatusHolder.instance.getVirtualSignatures().size() == 1);
		TokenRig.key(KeyEvent.VK_ESCAPE);
		// The end of the signing mode needs both the selection mode and a hidden panel; the zero
		// count afterwards shows the placed field was dropped.
		TestPdfs.waitFor("the signing mode to end", 10000, () -> preview.getInteractionMode() == InteractionMode.SelectionMode && !panel().isShowing());
		assertEquals(0, GlobalStatusHolder.instance.getVirtualSignatures().size());

		TokenRig.click(PdfMenuBar.MENU_SIGN_CERTIFY_VISIBLE);
		TestPdfs.waitFor("the certification panel", 10000, () -> panel().isShowing());
		TokenRig.settle();
		TokenRig.drag(60, 100, 260, 180);
		TokenRig.drag(60, 300, 260, 380);
		// The override file lies in a folder that is never created, so writing the certified file
		// fails; the assertion near the end checks the folder still does not exist.
		System.setProperty("ch.abacus.swisssigner.override.file", new File(tmp.getRoot(), "no such folder/contract-certified.pdf").getAbsolutePath());
		TestPdfs.waitFor("the fields", 10000, () -> GlobalStatusHolder.instance.getVirtualSignatures().size() == 2);
		// invokeLater keeps the test thread free, so it can find and close the error dialog while
		// the click is being handled.
		SwingUtilities.invokeLater(() -> certifyButton().doClick());
		TokenRig.close(TokenRig.await(JDialog.class, GlobalStatusHolder.instance.getNls(GlobalStatusHolder.NlsType.Preview, "error while certifying")));
		TokenRig.waitOpen(pdf);
		// After the undo the panel must show again with both fields restored.
		TestPdfs.waitFor("the fields to come back", 10000, () -> panel().isShowing() && GlobalStatusHolder.instance.getVirtualSignatures().size() == 2);
		final String makeCertification = GlobalStatusHolder.instance.getNls(GlobalStatusHolder.NlsType.FilingForm, "certify make certification signature");
		// The make certification button being visible is what shows the panel is in the visible
		// certification mode.
		assertTrue("the panel is back in the visible certification mode",
				TokenRig.find(panel(), JButton.class, b -> makeCertification.equals(b.getText())).isVisible());
		assertFalse(new File(tmp.getRoot(), "no such folder").exists());
		// The reopened document must have no signature.
		assertEquals(0, GlobalStatusHolder.instance.getVerificationContainer().getSignatures().size());
	}

	private static PdfCertificationPanel panel() {
		return TokenRig.find(TestPdfs.window(), PdfCertificationPanel.class);
	}

	private static JButton certifyButton() {
		// Certify is picked by its darker green foreground alone.
		return TokenRig.find(panel(), JButton.class, b -> Color.green.darker().equals(b.getForeground()));
	}
}
