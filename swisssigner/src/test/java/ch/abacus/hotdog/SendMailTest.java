package ch.abacus.hotdog;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Send by e-mail (menu 314): the document handed to the mail client through the jdic stand-in,
 * here a mail command that writes down its arguments.
 */
public class SendMailTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test(timeout = 120000)
	public void sendMailHandsTheDocumentToTheMailClient() throws Exception {
		final File args = new File(tmp.getRoot(), "mail-args.txt");
		File mailer = new File(tmp.getRoot(), "mailer.sh");
		Files.write(mailer.toPath(), ("#!/bin/sh\nprintf '%s\\n' \"$@\" > '" + args + ".part' && mv '" + args + ".part' '" + args + "'\n").getBytes());
		mailer.setExecutable(true);
		System.setProperty("org.jdesktop.jdic.desktop.mailer", mailer.getAbsolutePath());

		File pdf = TestPdfs.pages(tmp.getRoot(), "signed.pdf", 1);
		JobTests.start(tmp.getRoot(), pdf, "document=" + pdf.getAbsolutePath());
		JobTests.click(314);

		TestPdfs.waitFor("the mail command", 30000, () -> args.exists());
		// Empty subject, the signature footer as body, the document attached; the English texts name
		// no recipient.
		List<String> expected = Arrays.asList("--subject", "", "--body", "", "", "The attached PDF document is digitally signed.",
				"--attach", pdf.getAbsolutePath());
		assertEquals(expected, Files.readAllLines(args.toPath()));
	}
}
