/*
 * Tests sending by IncaMail against an UploadServer on a free port. The first test drives the
 * whole job from menu 315, with a shell script standing in for the browser that writes the URL it
 * is given into a file. The other two call IncaMailer.sendIncaMail directly, to cover the server
 * refusing a file and a cancel from the progress callback. Each test starts and stops its own
 * server.
 */
package ch.abacus.hotdog;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import ch.abacus.hotdog.lib.util.IncaMailResponse;
import ch.abacus.hotdog.lib.util.IncaMailer;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Scanner;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import stubs.incamail.UploadServer;

/**
 * Send by IncaMail (menu 315): the document uploaded to the upload server (the stand-in, named by
 * the incamail.url setting) and the returned URL opened in the browser (browser_bin).
 */
public class SendIncaMailTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test(timeout = 120000)
	public void sendIncaMailUploadsTheDocumentAndOpensTheReturnedUrl() throws Exception {
		File uploads = tmp.newFolder("uploads");
		UploadServer server = new UploadServer(uploads);
		// Port 0 lets the system pick a free port, and server.url builds the addresses on it.
		server.start(0);
		System.setProperty("ch.abacus.swisssigner.incamail.url", server.url("/upload.d"));
		final File opened = new File(tmp.getRoot(), "opened.txt");
		File browser = new File(tmp.getRoot(), "browser.sh");
		// The script writes into a ".part" file and renames it, so opened.txt only appears once it
		// holds the whole URL; the script needs /bin/sh.
		Files.write(browser.toPath(), ("#!/bin/sh\necho \"$1\" > '" + opened + ".part' && mv '" + opened + ".part' '" + opened + "'\n").getBytes());
		browser.setExecutable(true);

		File pdf = TestPdfs.pages(tmp.getRoot(), "letter.pdf", 2);
		JobTests.start(tmp.getRoot(), pdf, "document=" + pdf.getAbsolutePath(), "browser_bin=" + browser.getAbsolutePath());
		JobTests.click(315);

		TestPdfs.waitFor("the browser to be started", 60000, () -> opened.exists());
		// The server is expected to store the upload as 1-letter.pdf, byte for byte the same as
		// the document, and to return a URL under /mail/1.
		assertArrayEquals(Files.readAllBytes(pdf.toPath()), Files.readAllBytes(new File(uploads, "1-letter.pdf").toPath()));
		String url = new String(Files.readAllBytes(opened.toPath()), StandardCharsets.UTF_8).trim();
		assertTrue(url, url.startsWith(server.url("/mail/1")));
		// The "\\A" delimiter makes the scanner return the whole page as one token.
		try (InputStream page = new URL(url).openStream(); Scanner scanner = new Scanner(page, "UTF-8")) {
			assertTrue(scanner.useDelimiter("\\A").next().contains("letter.pdf received"));
		}
		server.stop();
	}

	@Test(timeout = 60000)
	public void aRefusedUploadGivesTheServersErrorCodes() throws Exception {
		UploadServer server = new UploadServer(tmp.newFolder("uploads"));
		server.start(0);
		File text = tmp.newFile("note.txt");
		Files.write(text.toPath(), "not a PDF".getBytes());
		// The callback returns true, so the upload goes on; the server refuses the text file with
		// exactly one error code, 2 with the name "NotPdf".
		IncaMailResponse response = IncaMailer.sendIncaMail(text, server.url("/upload.d"), null, (sent, total) -> true);
		assertFalse(response.isOk());
		assertEquals(1, response.getErrorCodes().size());
		assertEquals(Integer.valueOf(2), response.getErrorCodes().get(0).getKey());
		assertEquals("NotPdf", response.getErrorCodes().get(0).getValue());
		server.stop();
	}

	@Test(timeout = 60000)
	public void aCancelledUploadEndsAsCancelledAndLeavesNothingOnTheServer() throws Exception {
		File uploads = tmp.newFolder("uploads");
		UploadServer server = new UploadServer(uploads);
		server.start(0);
		try {
			// The callback returns false, which cancels; sendIncaMail then throws
			// InterruptedException, the expected outcome here.
			IncaMailer.sendIncaMail(TestPdfs.pages(tmp.getRoot(), "letter.pdf", 1), server.url("/upload.d"), null, (sent, total) -> false);
			fail("not cancelled");
		} catch (InterruptedException e) {
			// Cancel (SendIncaMailAction closes the progress dialog without a message)
		}
		// Half a second lets the server finish any partial request before the folder is checked to
		// be empty.
		Thread.sleep(500);
		assertEquals(0, uploads.list().length);
		server.stop();
	}
}
