package ch.abacus.hotdog;

import static org.junit.Assert.assertEquals;

import ch.abacus.hotdog.lib.GlobalStatusHolder;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Starts the program the way its users do (main: CommandLine, then SwissSigner) on a PDF and
 * checks that the document is open in the window.
 */
public class SwissSignerStartTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void mainOpensTheDocumentGivenOnTheCommandLine() throws Exception {
		final File pdf = TestPdfs.pages(tmp.getRoot(), "three.pdf", 3);
		SwissSigner.main(new String[] { "document=" + pdf.getAbsolutePath() });
		TestPdfs.waitFor("the document to open", 30000,
				() -> GlobalStatusHolder.instance != null && pdf.equals(GlobalStatusHolder.instance.getCurrentlyOpenedFile())
						&& TestPdfs.decoder() != null && TestPdfs.decoder().getPageCount() == 3);
		assertEquals(3, TestPdfs.decoder().getPageCount());
	}
}
