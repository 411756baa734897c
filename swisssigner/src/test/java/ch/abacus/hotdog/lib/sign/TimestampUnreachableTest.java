/*
 * Signs a one-page letter invisibly with the time-stamp URL pointing at a local port where nothing
 * listens. It checks that the signed file verifies with one signature, then polls the status bar
 * for the program's own text for a time-stamp connection error.
 */
package ch.abacus.hotdog.lib.sign;

import static org.junit.Assert.assertEquals;

import ch.abacus.hotdog.TestPdfs;
import ch.abacus.hotdog.TokenRig;
import ch.abacus.hotdog.lib.GlobalStatusHolder;
import ch.abacus.hotdog.lib.ui.bar.PdfMenuBar;
import ch.abacus.hotdog.lib.ui.bar.PdfStatusBar;

import java.io.File;
import java.net.ServerSocket;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * When the time-stamp server (url.tsa) cannot be reached, the document is signed without a time
 * stamp and the status bar says so.
 */
public class TimestampUnreachableTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void signsWithoutTimeStampAndTheStatusBarSaysSo() throws Exception {
		TokenRig.assumeSoftHsm();
		TokenRig rig = new TokenRig(tmp.getRoot());
		rig.token(rig.signer("signer", "CN=Test Signer, O=Local Test"));
		// Binding to port 0 lets the system pick a free port; closing it at once leaves a port
		// with no listener, so a connection to it is refused.
		ServerSocket socket = new ServerSocket(0);
		int closedPort = socket.getLocalPort();
		socket.close();
		rig.start(TestPdfs.pages(tmp.getRoot(), "letter.pdf", 1), "http://127.0.0.1:" + closedPort + "/tsa", true);
		rig.install("signer");

		File signed = rig.target("letter-signed-without-time-stamp.pdf");
		TokenRig.click(PdfMenuBar.MENU_SIGN_INVISIBLE);
		TokenRig.waitOpen(signed);
		assertEquals(1, TokenRig.verify(signed, false).size());
		// The expected text comes from the same NLS lookup the program uses, so the check does not
		// depend on the language it runs in.
		final String text = GlobalStatusHolder.instance.getNls(GlobalStatusHolder.NlsType.Preview, "connection error timestamp");
		TestPdfs.waitFor("the status bar to tell of the time-stamp server", 10000,
				() -> TokenRig.texts(TokenRig.find(TestPdfs.window(), PdfStatusBar.class)).contains(text));
	}
}
