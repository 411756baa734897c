package ch.abacus.hotdog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Print (menu 130): the print dialog, then every page of the document printed. The printer is the
 * JDK's PostScript stream service writing into a file, offered in the print dialog.
 */
public class PrintDocumentTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test(timeout = 120000)
	public void printPrintsEveryPageOfTheDocument() throws Exception {
		File pdf = TestPdfs.pages(tmp.getRoot(), "three.pdf", 3);
		JobTests.start(tmp.getRoot(), pdf, "document=" + pdf.getAbsolutePath());
		File ps = JobTests.printToPostScript(tmp.newFile("printed.ps"));

		String[] pages = new String(Files.readAllBytes(ps.toPath()), StandardCharsets.ISO_8859_1).split("%%Page: ");
		assertEquals("pages printed", 3, pages.length - 1);
		assertNotEquals(pages[1].substring(pages[1].indexOf('\n')), pages[2].substring(pages[2].indexOf('\n')));
		assertNotEquals(pages[2].substring(pages[2].indexOf('\n')), pages[3].substring(pages[3].indexOf('\n')));
	}
}
