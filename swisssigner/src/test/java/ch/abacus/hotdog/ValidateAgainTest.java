/*
 * Signs a PDF whose OCSP URL points at a free local port with nothing listening, so the first
 * validation is weak with an Unknown OCSP state. It then starts the PKI server on that same port
 * and runs validation again four times: through the viewer button, Ctrl+V, menu 311 and the status
 * link. A preview listener counts ValidationComplete events in the shared counter. After each
 * trigger the test waits for the next number, 1 to 4, which proves that each trigger ran exactly
 * one validation. Swing work goes to the event thread, and the server is stopped in finally.
 */
package ch.abacus.hotdog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import ch.abacus.hotdog.lib.GlobalStatusHolder;
import ch.abacus.hotdog.lib.GlobalStatusHolder.NlsType;
import ch.abacus.hotdog.lib.request.ConnectionErrorValidateRequest;
import ch.abacus.hotdog.lib.request.PdfProgressEvent;
import ch.abacus.hotdog.lib.ui.HtmlPanel;
import ch.abacus.hotdog.lib.ui.PdfPreview;
import ch.abacus.hotdog.lib.ui.bar.AbaMenuBarEvent;
import ch.abacus.hotdog.lib.ui.bar.PdfStatusBar;
import ch.abacus.hotdog.lib.ui.sign.PdfCertificateDialog;
import ch.abacus.lib.util.report.pdf.action.PdfBasicAction;
import ch.abacus.lib.util.report.sign.state.RevocationState;

import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.net.ServerSocket;
import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.JButton;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.event.HyperlinkEvent;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import stubs.pki.PkiServer;

/**
 * Job: validating again. The signer's OCSP responder is down when the PDF opens, so the result is
 * weak; once it is up, the certificate viewer's button gives the full result, and Ctrl+V (310),
 * menu 311 and the status bar's "validate:" link each run the validation again.
 */
public class ValidateAgainTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Cumulative across all triggers. It is written by the listener and read by the polling test
	 * thread, so it is atomic.
	 */
	private final AtomicInteger completed = new AtomicInteger();

	@Test
	public void viewerButtonCtrlVMenuAndStatusLinkValidateAgain() throws Exception {
		PkiServer pki = new PkiServer("CN=Late Test CA, O=Local Test");
		// Binding to port 0 picks a free port. The socket is closed at once, so nothing answers
		// there until the responder starts on it.
		ServerSocket socket = new ServerSocket(0);
		int port = socket.getLocalPort();
		socket.close();
		File pdf = SignedPdfs.signedBy(tmp.getRoot(), "late", pki, "http://127.0.0.1:" + port + "/ocsp", 1);
		ValidationRuns.start(SignedPdfs.trustStore(tmp.getRoot(), pki), pdf);
		assertEquals("signature bar valid", ValidationRuns.awaitResult("late"));
		assertEquals(RevocationState.Unknown, ValidationRuns.signature(0).getSignatureState().getOcspState());
		// The responder now listens at the exact URL embedded in the certificate, so later
		// validations can reach it.
		pki.start(port);
		try {
			final PdfPreview preview = TestPdfs.find(TestPdfs.window().getContentPane(), PdfPreview.class);
			// The listener is added before the first trigger, so no completion event is missed.
			preview.addPreviewListener((PdfBasicAction action) -> {
				if (action.getData() instanceof PdfProgressEvent
						&& ((PdfProgressEvent) action.getData()).getContext() == PdfProgressEvent.Context.ValidationComplete)
					completed.incrementAndGet();
			});

			// the certificate viewer's button (the catalog shows, as the result was weak)
			SwingUtilities.invokeLater(() -> {
				JTree tree = ValidationRuns.catalogTree();
				Rectangle row = tree.getRowBounds(0);
				// A click count of 2 at a point five pixels inside row 0 is a double click on the
				// catalog's first row. The test then waits for the viewer to show.
				tree.dispatchEvent(new MouseEvent(tree, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, row.x + 5, row.y + 5, 2, false));
			});
			TestPdfs.waitFor("the certificate viewer", 20000, () -> viewer() != null);
			final String validateText = GlobalStatusHolder.instance.getNls(NlsType.FilingForm, "certificate viewer validate signature");
			for (JButton button : MenuDialogs.all(viewer(), JButton.class))
				if (validateText.equals(button.getText()))
					SwingUtilities.invokeLater(button::doClick);
			awaitValidation(1);
			assertEquals("signature bar ok", ValidationRuns.awaitResult("late"));
			assertEquals(RevocationState.Good, ValidationRuns.signature(0).getSignatureState().getOcspState());
			// The window is captured while it is still showing, because viewer() returns null once
			// it is hidden. The wait below relies on that.
			final Window viewer = viewer();
			SwingUtilities.invokeLater(() -> viewer.setVisible(false));
			TestPdfs.waitFor("the viewer to close", 10000, () -> viewer() == null);

			// Ctrl+V, the shortcut of menu 310
			MenuDialogs.onEdt(() -> {
				// The key press carries CTRL_DOWN_MASK with VK_V and is dispatched to the main
				// window's root pane.
				TestPdfs.window().getRootPane().dispatchEvent(new KeyEvent(TestPdfs.window().getRootPane(), KeyEvent.KEY_PRESSED,
						System.currentTimeMillis(), InputEvent.CTRL_DOWN_MASK, KeyEvent.VK_V, KeyEvent.CHAR_UNDEFINED));
				return null;
			});
			awaitCatalogValidation(2);

			// menu 311
			MenuDialogs.onEdt(() -> {
				MenuDialogs.menuBar().abaMenuClicked(new AbaMenuBarEvent(311, null));
				return null;
			});
			awaitCatalogValidation(3);

			// the status bar's link, shown after a signing that could not reach the responder
			MenuDialogs.onEdt(() -> {
				// An OCSP connection-error request makes the status bar show help text. The
				// assertion checks that this text holds the validate: link, then the link's
				// activation is fired directly.
				preview.getNotifications().userAction(new ConnectionErrorValidateRequest(ConnectionErrorValidateRequest.Mode.OCSP,
						new java.io.IOException("test"), null, pki.url("/ocsp")));
				HtmlPanel help = TestPdfs.find(TestPdfs.find(TestPdfs.window().getContentPane(), PdfStatusBar.class), HtmlPanel.class);
				assertTrue(help.getText(), help.getText().contains("href=\"validate:\""));
				help.fireHyperlinkUpdate(new HyperlinkEvent(help, HyperlinkEvent.EventType.ACTIVATED, null, "validate:"));
				return null;
			});
			// This is the last trigger, so there is no need to wait for the report button.
			awaitValidation(4);
		} finally {
			pki.stop();
		}
	}

	private void awaitValidation(final int count) throws Exception {
		TestPdfs.waitFor("validation " + count, 30000, () -> completed.get() >= count);
		// The wait only checks that the count reached at least count. The exact check catches a
		// trigger that ran validation twice.
		assertEquals(count, completed.get());
		// The container must finish validating before the next trigger is sent.
		TestPdfs.waitFor("the validation to end", 30000, () -> !ValidationRuns.container().isValidating());
	}

	/**
	 * As awaitValidation, for a validation the catalog started: it takes further requests once its
	 * report button is enabled again.
	 */
	private void awaitCatalogValidation(final int count) throws Exception {
		awaitValidation(count);
		final String save = GlobalStatusHolder.instance.getNls(NlsType.SignaturePanel, "save validation report pdf");
		// The buttons are inspected on the event thread, and onEdt hands the boolean back to the
		// polling condition.
		TestPdfs.waitFor("the report button", 10000, () -> MenuDialogs.onEdt(() -> {
			for (JButton button : MenuDialogs.all(TestPdfs.window(), JButton.class))
				if (save.equals(button.getText()) && button.isEnabled())
					return true;
			return false;
		}));
		Thread.sleep(300);
	}

	private static Window viewer() {
		// getWindows also returns hidden windows, so only a certificate dialog that is showing
		// counts.
		for (Window window : Window.getWindows())
			if (window instanceof PdfCertificateDialog && window.isShowing())
				return window;
		return null;
	}
}
