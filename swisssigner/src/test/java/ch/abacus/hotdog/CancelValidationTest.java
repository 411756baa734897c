/*
 * Runs the validation of a two-signature PDF against a local OCSP relay whose handler blocks every
 * request on a latch. This keeps the first check in flight while the test clicks Cancel in the
 * signature bar. The relay then forwards the raw request to the test CA's responder and copies the
 * answer back, so the check that was running still gets a real response. Afterwards exactly one
 * request must have arrived, with one signature Good and the other Unknown.
 */
package ch.abacus.hotdog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import ch.abacus.hotdog.lib.GlobalStatusHolder;
import ch.abacus.hotdog.lib.GlobalStatusHolder.NlsType;
import ch.abacus.hotdog.lib.ui.bar.PdfSignatureBar;
import ch.abacus.lib.util.report.sign.state.RevocationState;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.util.Arrays;
import java.util.HashSet;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.JButton;
import javax.swing.JLabel;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import stubs.pki.PkiServer;

/**
 * Cancelling the validation that runs when a PDF with two signatures opens: the signature being
 * checked finishes, the other one is not checked, so the result stays weak.
 */
public class CancelValidationTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void cancelStopsBeforeTheNextSignature() throws Exception {
		final PkiServer pki = new PkiServer("CN=Slow Test CA, O=Local Test");
		pki.start(0);
		// An OCSP responder that answers (through the test CA's) only when released.
		final CountDownLatch release = new CountDownLatch(1);
		// Counts the requests that reach the relay; the final count of 1 shows that the second
		// signature was never checked.
		final AtomicInteger requests = new AtomicInteger();
		// Port 0 lets the system choose a free port, which is read back when the relay URL is
		// built.
		HttpServer slow = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		slow.createContext("/ocsp", exchange -> {
			requests.incrementAndGet();
			try {
				// Waits at most 60 seconds. The finally block also counts down, so a failed
				// assertion does not leave the handler thread blocked.
				release.await(60, TimeUnit.SECONDS);
			} catch (InterruptedException e) {
			}
			HttpURLConnection con = (HttpURLConnection) new URL(pki.url("/ocsp")).openConnection();
			con.setDoOutput(true);
			copy(exchange.getRequestBody(), con.getOutputStream());
			ByteArrayOutputStream answer = new ByteArrayOutputStream();
			copy(con.getInputStream(), answer);
			exchange.sendResponseHeaders(200, answer.size());
			answer.writeTo(exchange.getResponseBody());
			exchange.close();
		});
		slow.start();
		try {
			String url = "http://127.0.0.1:" + slow.getAddress().getPort() + "/ocsp";
			// The signed PDF carries the relay URL, so every OCSP check of the validation passes
			// through the blocking handler.
			ValidationRuns.start(SignedPdfs.trustStore(tmp.getRoot(), pki), SignedPdfs.signedBy(tmp.getRoot(), "slow", pki, url, 2));
			// Cancel must be pressed only once the first check is known to be blocked inside the
			// relay. Clicking earlier would test a cancel before any signature was started.
			TestPdfs.waitFor("the first OCSP request", 30000, () -> requests.get() == 1);
			final PdfSignatureBar bar = TestPdfs.find(TestPdfs.window().getContentPane(), PdfSignatureBar.class);
			final String validating = GlobalStatusHolder.instance.getNls(NlsType.FilingForm, "validating");
			final String cancel = GlobalStatusHolder.instance.getNls(NlsType.Preview, "button cancel");
			// The bar's labels and buttons are read and clicked on the event thread. The label is
			// matched by prefix because more text follows the validating text.
			MenuDialogs.onEdt(() -> {
				boolean shown = false;
				for (JLabel label : MenuDialogs.all(bar, JLabel.class))
					shown |= label.getText() != null && label.getText().startsWith(validating);
				assertTrue("the bar shows the running validation", shown);
				for (JButton button : MenuDialogs.all(bar, JButton.class))
					if (cancel.equals(button.getText()))
						button.doClick();
				return null;
			});
			// Releasing after the click lets the check already in flight finish; the cancel must
			// then keep the second one from starting.
			release.countDown();

			assertEquals("signature bar valid", ValidationRuns.awaitResult("slow"));
			assertEquals(1, requests.get());
			// the one checked first is known, the other one not
			assertEquals(new HashSet<>(Arrays.asList(RevocationState.Good, RevocationState.Unknown)), new HashSet<>(Arrays.asList(
					ValidationRuns.signature(0).getSignatureState().getOcspState(), ValidationRuns.signature(1).getSignatureState().getOcspState())));
		} finally {
			release.countDown();
			slow.stop(0);
			pki.stop();
		}
	}

	/**
	 * Reads until read returns 0 or -1, then closes the output. For the connection this ends the
	 * request body before its input stream is read.
	 */
	private static void copy(InputStream in, OutputStream out) throws java.io.IOException {
		byte[] buffer = new byte[4096];
		for (int n; (n = in.read(buffer)) > 0;)
			out.write(buffer, 0, n);
		out.close();
	}
}
