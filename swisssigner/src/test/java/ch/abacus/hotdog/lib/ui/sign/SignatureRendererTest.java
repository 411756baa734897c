package ch.abacus.hotdog.lib.ui.sign;

import static org.junit.Assert.assertNotNull;

import ch.abacus.hotdog.MenuDialogs;
import ch.abacus.hotdog.TestPdfs;

import java.awt.Dimension;
import java.io.File;
import java.nio.file.Files;
import java.util.Locale;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The signature image of a field: a signature picture that is not an image is left out, and the
 * rest of the image is still drawn.
 */
public class SignatureRendererTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test(timeout = 120000)
	public void aPictureThatIsNotAnImageIsLeftOut() throws Exception {
		MenuDialogs.start(tmp.getRoot(), TestPdfs.pages(tmp.getRoot(), "letter.pdf", 1));
		File picture = tmp.newFile("signature.png");
		Files.write(picture.toPath(), "not an image".getBytes("UTF-8"));
		PdfSignatureProxy signature = new PdfSignatureProxy();
		signature.setName("Test Signer");
		signature.setCertificateType(PdfSignatureProxy.CertificateType.Normal);
		assertNotNull(new SignatureRenderer().createSignatureIcon(new Dimension(400, 160), 2f, signature, false,
				picture.getAbsolutePath(), Locale.ENGLISH, SignatureRenderer.RenderMode.PDF));
	}
}
