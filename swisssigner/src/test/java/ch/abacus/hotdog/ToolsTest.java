/*
 * Runs two command-line tools through their own main methods and checks what each produces: the
 * tree browser's indented element names on standard output, and the NLS tester's written language
 * file. Each test first writes the input the tool reads from its fixed path, then runs main with
 * no arguments. It deletes the inputs and outputs in finally, so a failed run leaves nothing that
 * a later run would read.
 */
package ch.abacus.hotdog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import ch.abacus.hotdog.lib.util.tools.electric.TreeElementBrowser;
import ch.abacus.lib.util.NlsTester;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;

/**
 * The small tools with their own main, run as written. Their Windows paths are, on Linux, plain
 * file names relative to the working directory, so the input is made there under that name.
 */
public class ToolsTest {

	@Test
	public void treeElementBrowserPrintsTheElementTreeIndented() throws Exception {
		File input = new File("c:\\temp\\ABACUS-PURCHASE-ORDER-INTERCHANGE-V2.00-1.XML");
		// Order is the root here, and it is not printed: its children Header and Position come at
		// column zero, and their children Customer and Item come indented by two spaces.
		Files.write(input.toPath(), "<Order><Header><Customer>1001</Customer></Header><Position><Item>A</Item></Position></Order>"
				.getBytes(StandardCharsets.UTF_8));
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		try {
			// Autoflush makes every line reach the buffer, and UTF-8 matches the charset used to
			// decode it in the assertion.
			System.setOut(new PrintStream(printed, true, "UTF-8"));
			TreeElementBrowser.main(new String[0]);
		} finally {
			// System.out is restored before the assertion, so a failure message and later tests
			// print to the real console.
			System.setOut(out);
			input.delete();
		}
		// Carriage returns are removed, so the expected text holds with either platform line
		// separator.
		assertEquals("Header\n  Customer\nPosition\n  Item\n", new String(printed.toByteArray(), StandardCharsets.UTF_8).replace("\r", ""));
	}

	@Test
	public void nlsTesterWritesEachLanguageWithTheUntranslatedKeysInGerman() throws Exception {
		File sources = new File("f:\\dev\\trunk\\HotDog\\java\\src\\ch\\abacus\\hotdog\\lib\\nls");
		// On Linux the backslashed path is a single directory name, so mkdir needs to create just
		// that one level.
		sources.mkdir();
		File german = new File(sources, "Preview_de.nls");
		File english = new File(sources, "Preview_en.nls");
		File written = new File("c:\\nlshotdog\\Preview_en.nls");
		try {
			Files.write(german.toPath(), "<TEXTLITERALS><TEXT key=\"open\">Öffnen</TEXT><TEXT key=\"save\">Speichern</TEXT></TEXTLITERALS>"
					.getBytes(StandardCharsets.UTF_8));
			Files.write(english.toPath(), "<TEXTLITERALS><TEXT key=\"open\">Open</TEXT></TEXTLITERALS>".getBytes(StandardCharsets.UTF_8));
			NlsTester.main(new String[0]);
			String text = new String(Files.readAllBytes(written.toPath()), StandardCharsets.UTF_8);
			// (?s) lets the dot match line breaks. The translated key must come first, then the
			// marker text, and then the untranslated key carrying its German text.
			assertTrue(text, text.matches("(?s).*<TEXT key=\"open\">Open</TEXT>.*Neue, zu .*<TEXT key=\"save\">Speichern</TEXT>.*"));
		} finally {
			german.delete();
			english.delete();
			// The directory is deleted after its two files, because File.delete fails on a
			// directory that is not empty.
			sources.delete();
			for (String language : new String[] { "en", "fr", "it" })
				new File("c:\\nlshotdog\\Preview_" + language + ".nls").delete();
		}
	}
}
