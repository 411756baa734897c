package ch.abacus.hotdog.lib.sign;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import ch.abacus.hotdog.TestPdfs;
import ch.abacus.hotdog.TokenRig;
import ch.abacus.hotdog.lib.GlobalStatusHolder;
import ch.abacus.hotdog.lib.ui.bar.PdfMenuBar;
import ch.abacus.hotdog.lib.util.report.sign.Alias;

import java.io.File;
import java.security.Signature;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Sign invisible (20301), then the simple sign (tool bar button 203) on the signed
 * document, which picks the visible mode (20302): the user drags a rectangle. Both signatures
 * carry the time stamp and the OCSP response. An unsigned document is signed with SHA-256 unless
 * the certificate names another hash, and the token signs data with SHA-256 too.
 */
public class SignWithTokenTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void signsInvisibleThenVisibleWithTheToken() throws Exception {
		TokenRig.assumeSoftHsm();
		TokenRig rig = new TokenRig(tmp.getRoot());
		rig.token(rig.signer("signer", "CN=Test Signer, O=Local Test"));
		File pdf = TestPdfs.pages(tmp.getRoot(), "letter.pdf", 1);
		rig.start(pdf, rig.pki.url("/tsa"), true);
		assertEquals("hash for a new signature on an unsigned document", HashAlgorithm.SHA256, GlobalStatusHolder.instance.getHashAlgorithm());
		rig.install("signer");

		File first = rig.target("letter-signed.pdf");
		TokenRig.click(PdfMenuBar.MENU_SIGN_INVISIBLE);
		TokenRig.waitOpen(first);
		assertEquals(1, TokenRig.verify(first, true).size());

		File second = rig.target("letter-signed-twice.pdf");
		TokenRig.click(PdfMenuBar.MENU_SIGN_SPECIAL);
		TokenRig.drag(100, 150, 300, 230);
		TokenRig.waitOpen(second);
		assertEquals(2, TokenRig.verify(second, true).size());
		TestPdfs.waitFor("the program to show both signatures", 20000, () -> GlobalStatusHolder.instance.getVerificationContainer().getSignatures().size() == 2);

		// the token's own signing of data (signData) is SHA-256 with RSA
		Alias alias = TokenRig.findAlias("signer", null);
		byte[] data = "data to sign".getBytes();
		Signature check = Signature.getInstance("SHA256withRSA");
		check.initVerify(alias.getCertificate().getPublicKey());
		check.update(data);
		assertTrue("the token signs data with SHA-256", check.verify(alias.getProvider().signData(alias, data)));
	}
}
