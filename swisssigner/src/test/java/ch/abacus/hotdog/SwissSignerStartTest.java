package ch.abacus.hotdog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import ch.abacus.hotdog.lib.GlobalStatusHolder;
import ch.abacus.hotdog.lib.request.CouldNotImportTrustedRootsDisplayRequest;
import ch.abacus.hotdog.lib.sign.CertificateImportFailures;
import ch.abacus.hotdog.lib.ui.PdfPreview;
import ch.abacus.hotdog.lib.ui.bar.PdfStatusBar;
import ch.abacus.hotdog.lib.util.auth.provider.SwissSignRoot;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Starts the program the way its users do (main: CommandLine, then SwissSigner) on a PDF and
 * checks that the document is open in the window; roots it could not import are named in the
 * status bar.
 */
public class SwissSignerStartTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void mainOpensTheDocumentGivenOnTheCommandLine() throws Exception {
		File pdf = TestPdfs.pages(tmp.getRoot(), "three.pdf", 3);
		TestPdfs.start(tmp.getRoot(), pdf, "document=" + pdf.getAbsolutePath());
		assertEquals(3, TestPdfs.decoder().getPageCount());

		// the start reports trusted roots that could not be imported in the status bar
		final CertificateImportFailures failures = new CertificateImportFailures();
		failures.getFailedRoots().add(new SwissSignRoot());
		String text = TestPdfs.onEdt(() -> {
			TestPdfs.find(TestPdfs.window().getContentPane(), PdfPreview.class).getNotifications().userAction(new CouldNotImportTrustedRootsDisplayRequest(failures));
			return TokenRig.texts(TokenRig.find(TestPdfs.window(), PdfStatusBar.class)).replaceAll("\\s+", " ");
		});
		String expected = GlobalStatusHolder.instance.getNlsMap(GlobalStatusHolder.NlsType.Preview).getText("no trusted roots from", new String[] { new SwissSignRoot().getId() });
		assertTrue(text, text.contains(expected));
	}
}
