/*
 * Puts three keys on a SoftHSM token (a signer, one whose certificate allows only key
 * encipherment, and one whose certificate ran out yesterday) and walks the invisible signing
 * dialog through its refusals. A wrong PIN comes first, and its message must be answered before
 * the right PIN is entered. In the FilingForm the alias list must hold only the expired key and
 * the signer, the rejected one shows up behind the filter button with its reason, the expired one
 * is asked about, and the signer is turned down by the edition's rule. The form is then disposed
 * and the document must still have no signature.
 */
package ch.abacus.hotdog.lib.sign;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import ch.abacus.hotdog.TestPdfs;
import ch.abacus.hotdog.TokenRig;
import ch.abacus.hotdog.lib.GlobalStatusHolder;
import ch.abacus.hotdog.lib.sign.pkcs11.PKCS11PINDialog;
import ch.abacus.hotdog.lib.ui.bar.PdfMenuBar;
import ch.abacus.hotdog.lib.ui.sign.FilingForm;
import ch.abacus.hotdog.lib.util.report.sign.Alias;
import ch.abacus.lib.util.NlsMap;

import java.awt.event.MouseEvent;
import java.io.File;
import java.math.BigInteger;
import java.security.KeyPair;
import java.security.cert.X509Certificate;
import java.util.Date;

import javax.security.auth.x500.X500Principal;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JPasswordField;
import javax.swing.SwingUtilities;

import org.bouncycastle.asn1.x509.KeyUsage;
import org.bouncycastle.asn1.x509.X509Extensions;
import org.bouncycastle.x509.X509V3CertificateGenerator;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import stubs.pki.PkiServer;

/**
 * The signing dialog with the token: the PIN through PKCS11PINDialog (a wrong one is
 * refused with the program's message), the certificate list without the certificate whose key
 * usage the rules reject (it is in the filter list with its reason), an expired certificate asked
 * about on OK, and OK with a test certificate refused by the edition's certificate rule. Nothing is
 * signed.
 */
public class FilingFormTokenTest {
	/**
	 * A long, so days * DAY is computed in long and cannot overflow int for hundreds of days.
	 */
	private static final long DAY = 24L * 60 * 60 * 1000;

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void refusesWrongPinRejectedAndExpiredCertificatesAndTheEditionRule() throws Exception {
		TokenRig.assumeSoftHsm();
		TokenRig rig = new TokenRig(tmp.getRoot());
		KeyPair encipherKeys = PkiServer.newKeyPair();
		KeyPair expiredKeys = PkiServer.newKeyPair();
		rig.token(rig.signer("signer", "CN=Test Signer, O=Local Test"),
				new Object[] { "encipher", encipherKeys, certificate(rig.pki, "CN=Encipher Only, O=Local Test", encipherKeys, KeyUsage.keyEncipherment, 365) },
				new Object[] { "expired", expiredKeys, certificate(rig.pki, "CN=Expired Signer, O=Local Test", expiredKeys, KeyUsage.digitalSignature, -1) });
		File pdf = TestPdfs.pages(tmp.getRoot(), "letter.pdf", 1);
		rig.start(pdf, rig.pki.url("/tsa"), false);
		NlsMap texts = GlobalStatusHolder.instance.getNlsMap(GlobalStatusHolder.NlsType.FilingForm);

		TokenRig.click(PdfMenuBar.MENU_SIGN_INVISIBLE);
		enterPin("9999");
		// The wrong PIN message is answered with its first option; the next enterPin then needs
		// the PIN dialog to come back.
		TokenRig.answer(TokenRig.await(JDialog.class, texts.getText("incorrect pin check entry")), 0);
		enterPin(TokenRig.PIN);

		final FilingForm form = TokenRig.await(FilingForm.class, "");
		@SuppressWarnings("unchecked")
		final JComboBox<Alias> aliases = TokenRig.find(form, JComboBox.class, c -> c.getItemCount() > 0 && c.getItemAt(0) instanceof Alias);
		StringBuilder names = new StringBuilder();
		for (int i = 0; i < aliases.getItemCount(); i++)
			names.append(aliases.getItemAt(i).getName()).append(' ');
		// Only the expired key and the signer are listed, in that order; the encipher key's
		// certificate is left out for its key usage.
		assertEquals("expired signer ", names.toString());

		// The filter button is the showing one with an icon and empty text; its dialog must carry
		// the wrong key usage reason.
		JButton filter = TokenRig.find(form, JButton.class, b -> b.isShowing() && b.getIcon() != null && b.getText().isEmpty());
		SwingUtilities.invokeLater(() -> filter.dispatchEvent(new MouseEvent(filter, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, 2, 2, 1, false, MouseEvent.BUTTON1)));
		TokenRig.close(TokenRig.await(JDialog.class, texts.getText("certificate invalid keyusage wrong")));

		select(aliases, "expired");
		press(form.getRootPane().getDefaultButton());
		// The expiry question is found by the text "expired on" and gets its second option, and
		// the form stays open for the next choice.
		TokenRig.answer(TokenRig.await(JDialog.class, "expired on"), 1);

		select(aliases, "signer");
		press(form.getRootPane().getDefaultButton());
		// The signer's test certificate is refused with the edition's suisseid text; the form must
		// stay open and getOk stay false.
		TokenRig.close(TokenRig.await(JDialog.class, GlobalStatusHolder.instance.getNlsMap(GlobalStatusHolder.NlsType.Edition).getText("popup text suisseid")));
		TestPdfs.waitFor("the form to stay open", 5000, () -> form.isShowing());
		assertFalse(form.getOk());
		// Disposed on the Swing thread, since the refusal leaves the form open.
		SwingUtilities.invokeAndWait(() -> form.dispose());
		TestPdfs.waitFor("the document to stay open", 5000, () -> pdf.equals(GlobalStatusHolder.instance.getCurrentlyOpenedFile()));
		// The letter must still be open with no signature: nothing was signed.
		assertEquals(0, GlobalStatusHolder.instance.getVerificationContainer().getSignatures().size());
	}

	/** A certificate from the test CA with the given (critical) key usage, valid for days from now, or expired for a negative count. */
	static X509Certificate certificate(PkiServer pki, String subject, KeyPair keys, int keyUsage, int days) throws Exception {
		X509V3CertificateGenerator gen = new X509V3CertificateGenerator();
		// nanoTime keeps the serials of certificates made in one run apart.
		gen.setSerialNumber(BigInteger.valueOf(System.nanoTime()));
		gen.setIssuerDN(pki.caCert.getSubjectX500Principal());
		gen.setSubjectDN(new X500Principal(subject));
		long now = System.currentTimeMillis();
		// For a negative count validity starts 30 days back and ends days from now: with -1 it
		// runs from 30 days ago to yesterday; otherwise it runs from yesterday to days ahead, e.g.
		// 365 days.
		gen.setNotBefore(new Date(now - (days < 0 ? 30 : 1) * DAY));
		gen.setNotAfter(new Date(now + days * DAY));
		gen.setPublicKey(keys.getPublic());
		gen.setSignatureAlgorithm("SHA256withRSA");
		// A critical key usage holding only the given bit; keyEncipherment without
		// digitalSignature is the usage the dialog must filter out.
		gen.addExtension(X509Extensions.KeyUsage, true, new KeyUsage(keyUsage));
		// Signed with the test CA's private key through the provider named BC.
		return gen.generate(pki.caKeys.getPrivate(), "BC");
	}

	private static void enterPin(final String pin) throws Exception {
		final PKCS11PINDialog dialog = TokenRig.await(PKCS11PINDialog.class, "");
		SwingUtilities.invokeAndWait(() -> TokenRig.find(dialog, JPasswordField.class, f -> true).setText(pin));
		press(dialog.getRootPane().getDefaultButton());
		// Waiting for the dialog to close keeps the next await from finding this same dialog
		// again.
		TestPdfs.waitFor("the PIN dialog to close", 10000, () -> !dialog.isShowing());
	}

	/**
	 * The last alias with that name is selected; no match leaves the selection as it was.
	 */
	private static void select(final JComboBox<Alias> aliases, final String name) throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			for (int i = 0; i < aliases.getItemCount(); i++)
				if (aliases.getItemAt(i).getName().equals(name))
					aliases.setSelectedIndex(i);
		});
	}

	private static void press(final JButton button) {
		// invokeLater, since the press can open a dialog the test thread must then answer.
		SwingUtilities.invokeLater(button::doClick);
	}

}
