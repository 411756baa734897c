package ch.abacus.hotdog;

import static org.junit.Assert.assertEquals;

import ch.abacus.hotdog.lib.GlobalStatusHolder;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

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
		// The program may add roots to its trust store: a copy, never the JRE's own.
		File cacerts = new File(tmp.getRoot(), "cacerts");
		Files.copy(Paths.get(System.getProperty("java.home"), "lib", "security", "cacerts"), cacerts.toPath());
		System.setProperty("ch.abacus.swisssigner.cacerts", cacerts.getAbsolutePath());
		SwissSigner.main(new String[] { "document=" + pdf.getAbsolutePath() });
		TestPdfs.waitFor("the document to open", 30000,
				() -> GlobalStatusHolder.instance != null && pdf.equals(GlobalStatusHolder.instance.getCurrentlyOpenedFile())
						&& TestPdfs.decoder() != null && TestPdfs.decoder().getPageCount() == 3);
		assertEquals(3, TestPdfs.decoder().getPageCount());
	}
}
