/*
 * Runs three certifications in one program session with a SoftHSM token, each on a freshly
 * generated one page PDF: invisible, visible with two dragged fields, and post mode with two
 * fields. After each one the file named by rig.target must become the open document. It is then
 * read back with the PDF library to check the signature count, the blank field left over and the
 * certification level. The green Certify button is pressed with invokeLater, so the test thread
 * stays free while signing runs.
 */
package ch.abacus.hotdog.lib.sign;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import ch.abacus.hotdog.TestPdfs;
import ch.abacus.hotdog.TokenRig;
import ch.abacus.hotdog.lib.ui.bar.PdfMenuBar;
import ch.abacus.hotdog.lib.ui.sign.PdfCertificationPanel;

import com.lowagie.text.pdf.AcroFields;
import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.PdfSignatureAppearance;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.event.KeyEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.SwingUtilities;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Certify invisible (20304, OK in the certification panel), certify visible (20305: two
 * fields dragged, the second aligned to the first's width, Enter) and the Post mode through the
 * simple sign (200 on an unsigned document: two fields, OK).
 */
public class CertifyWithTokenTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void certifiesInvisibleVisibleAndInPostMode() throws Exception {
		TokenRig.assumeSoftHsm();
		TokenRig rig = new TokenRig(tmp.getRoot());
		rig.token(rig.signer("signer", "CN=Test Signer, O=Local Test"));
		rig.start(TestPdfs.pages(tmp.getRoot(), "contract.pdf", 1), rig.pki.url("/tsa"), true);
		rig.install("signer");

		File invisible = rig.target("contract-certified.pdf");
		TokenRig.click(PdfMenuBar.MENU_SIGN_CERTIFY_INVISIBLE);
		click(certifyButton());
		TokenRig.waitOpen(invisible);
		// One signature must verify, and the level allows form filling only.
		assertEquals(1, TokenRig.verify(invisible, true).size());
		assertEquals(PdfSignatureAppearance.CERTIFIED_FORM_FILLING, new PdfReader(invisible.getAbsolutePath()).getCertificationLevel());

		TokenRig.open(TestPdfs.pages(tmp.getRoot(), "offer.pdf", 1));
		File visible = rig.target("offer-certified.pdf");
		TokenRig.click(PdfMenuBar.MENU_SIGN_CERTIFY_VISIBLE);
		TestPdfs.waitFor("the certification panel", 10000, () -> panel().isShowing());
		TokenRig.settle();
		TokenRig.drag(60, 100, 260, 180);
		// The second drag is 340 wide and 60 high against the first's 200 by 80, so the widths
		// match only if the alignment is applied.
		TokenRig.drag(60, 300, 400, 360);
		// Index 2 in the first justification combo is the choice the width assertion below depends
		// on; it is set on the Swing thread.
		SwingUtilities.invokeAndWait(() -> combos().get(0).setSelectedIndex(2));
		TokenRig.key(KeyEvent.VK_ENTER);
		TokenRig.waitOpen(visible);
		assertEquals(1, TokenRig.verify(visible, true).size());
		PdfReader reader = new PdfReader(visible.getAbsolutePath());
		AcroFields fields = reader.getAcroFields();
		assertEquals(1, fields.getBlankSignatureNames().size());
		// getFieldPositions gives the page and then left, bottom, right, top for each widget, so
		// [3] minus [1] is the width.
		float[] certification = fields.getFieldPositions((String) fields.getSignatureNames().get(0));
		float[] blank = fields.getFieldPositions((String) fields.getBlankSignatureNames().get(0));
		assertEquals("aligned to the same width", certification[3] - certification[1], blank[3] - blank[1], 1f);
		// The widths must match within 1 point and be over 50, so two empty fields cannot pass.
		assertTrue(certification[3] - certification[1] > 50);

		TokenRig.open(TestPdfs.pages(tmp.getRoot(), "order.pdf", 1));
		File post = rig.target("order-certified.pdf");
		// On an unsigned document this menu item also goes through the certification panel; the
		// result keeps one blank field and allows annotations as well as form filling.
		TokenRig.click(PdfMenuBar.MENU_SIGN_POST2);
		TestPdfs.waitFor("the certification panel", 10000, () -> panel().isShowing());
		TokenRig.settle();
		TokenRig.drag(60, 100, 260, 180);
		TokenRig.drag(300, 100, 500, 180);
		click(certifyButton());
		TokenRig.waitOpen(post);
		assertEquals(1, TokenRig.verify(post, true).size());
		reader = new PdfReader(post.getAbsolutePath());
		assertEquals(1, reader.getAcroFields().getBlankSignatureNames().size());
		assertEquals(PdfSignatureAppearance.CERTIFIED_FORM_FILLING_AND_ANNOTATIONS, reader.getCertificationLevel());
	}

	private static void click(JButton button) {
		SwingUtilities.invokeLater(button::doClick);
	}

	private static PdfCertificationPanel panel() {
		return TokenRig.find(TestPdfs.window(), PdfCertificationPanel.class);
	}

	/** The certification panel's OK (the green Certify), once the panel has taken the mode. */
	private static JButton certifyButton() throws Exception {
		// A one element array, so the lambda run on the Swing thread can hand the button back to
		// the polling thread.
		final JButton[] button = new JButton[1];
		TestPdfs.waitFor("the certification panel", 10000, () -> {
			SwingUtilities.invokeAndWait(() -> {
				// The last matching button wins; waitFor keeps polling until one is showing and
				// enabled.
				for (JButton b : all(panel(), JButton.class))
					if (b.isShowing() && b.isEnabled() && Color.green.darker().equals(b.getForeground()))
						button[0] = b;
			});
			return button[0] != null;
		});
		return button[0];
	}

	/** The justification combo boxes (before, after) of the panel. */
	@SuppressWarnings("rawtypes")
	private static List<JComboBox> combos() {
		// Only combos whose class is simply named SignatureComboBox count, in component tree
		// order, which puts the before combo first.
		List<JComboBox> result = new ArrayList<JComboBox>();
		for (JComboBox box : all(panel(), JComboBox.class))
			if (box.getClass().getSimpleName().equals("SignatureComboBox"))
				result.add(box);
		return result;
	}

	/**
	 * Collects matches depth first, each component before its children; the root itself is not
	 * tested.
	 */
	private static <T> List<T> all(Container root, Class<T> type) {
		List<T> result = new ArrayList<T>();
		for (Component c : root.getComponents()) {
			if (type.isInstance(c))
				result.add(type.cast(c));
			if (c instanceof Container)
				result.addAll(all((Container) c, type));
		}
		return result;
	}
}
