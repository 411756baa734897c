package ch.abacus.hotdog;

import static org.junit.Assert.assertEquals;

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
		File pdf = TestPdfs.pages(tmp.getRoot(), "three.pdf", 3);
		TestPdfs.start(tmp.getRoot(), pdf, "document=" + pdf.getAbsolutePath());
		assertEquals(3, TestPdfs.decoder().getPageCount());
	}
}
