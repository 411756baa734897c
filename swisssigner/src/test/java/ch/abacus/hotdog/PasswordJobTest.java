/*
 * Starts the viewer on a plain three-page PDF, then writes a two-page PDF protected by a user
 * password. Both tests open that PDF through the chooser. One answers the password dialog wrongly
 * and then correctly, and needs a new dialog instance in between. The other cancels and checks
 * that the preview has no open document. The tests share the running program, so each starts from
 * whatever the other left.
 */
package ch.abacus.hotdog;

import static ch.abacus.hotdog.ViewerJobs.onEdt;
import static ch.abacus.hotdog.ViewerJobs.preview;
import static ch.abacus.hotdog.ViewerJobs.showing;
import static ch.abacus.hotdog.ViewerJobs.waitForDocument;
import static ch.abacus.hotdog.ViewerJobs.waitForShowing;
import static org.junit.Assert.assertFalse;

import ch.abacus.hotdog.lib.ui.ProtectedFilePasswordDialog;

import com.lowagie.text.Document;
import com.lowagie.text.PageSize;
import com.lowagie.text.Paragraph;
import com.lowagie.text.pdf.PdfWriter;

import java.io.File;
import java.io.FileOutputStream;

import javax.swing.JButton;
import javax.swing.JPasswordField;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * A PDF with a user password asks for it in ProtectedFilePasswordDialog; a wrong one is
 * refused and asked again, Cancel leaves no document.
 */
public class PasswordJobTest {
	@ClassRule
	public static TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Written once in BeforeClass and opened again by each test.
	 */
	private static File secret;

	@BeforeClass
	public static void start() throws Exception {
		File three = TestPdfs.pages(tmp.getRoot(), "three.pdf", 3);
		ViewerJobs.start(tmp.getRoot(), "document=" + three.getAbsolutePath());
		waitForDocument(three, 3);
		secret = new File(tmp.getRoot(), "secret.pdf");
		Document document = new Document(PageSize.A4);
		PdfWriter writer = PdfWriter.getInstance(document, new FileOutputStream(secret));
		// The first byte array is the user password the dialog must receive; the second is the
		// owner password; printing is the only permission granted, with 128-bit standard
		// encryption.
		writer.setEncryption("geheim".getBytes(), "owner".getBytes(), PdfWriter.ALLOW_PRINTING,
				PdfWriter.STANDARD_ENCRYPTION_128);
		document.open();
		document.add(new Paragraph("Hello secret page 1"));
		document.newPage();
		document.add(new Paragraph("Hello secret page 2"));
		document.close();
	}

	@Test
	public void wrongPasswordIsAskedAgainThenTheRightOneOpens() throws Exception {
		ViewerJobs.openThroughChooser(secret);
		final ProtectedFilePasswordDialog first = waitForShowing("the password dialog", ProtectedFilePasswordDialog.class, d -> true);
		answer(first, "wrong");
		// The predicate d != first demands a new dialog, so the first one, which may still be
		// showing while it closes, is not taken as the repeat.
		ProtectedFilePasswordDialog again = waitForShowing("the password dialog again", ProtectedFilePasswordDialog.class, d -> d != first);
		answer(again, "geheim");
		waitForDocument(secret, 2);
	}

	@Test
	public void cancelLeavesNoDocument() throws Exception {
		ViewerJobs.openThroughChooser(secret);
		final ProtectedFilePasswordDialog dialog = waitForShowing("the password dialog", ProtectedFilePasswordDialog.class, d -> true);
		// Cancel is taken as the first JButton that is not the root pane's default button, so the
		// test does not depend on the button's text.
		onEdt(() -> ViewerJobs.find(dialog, JButton.class, b -> b != dialog.getRootPane().getDefaultButton()).doClick());
		TestPdfs.waitFor("the dialog to close", 10000, () -> onEdt(() -> showing(ProtectedFilePasswordDialog.class, d -> true) == null));
		assertFalse(onEdt(() -> preview().isOpen()));
	}

	/**
	 * Sets the password and posts an action event on the field, as Enter would, which runs the
	 * field's action listeners and so submits the dialog.
	 */
	private static void answer(final ProtectedFilePasswordDialog dialog, final String password) throws Exception {
		onEdt(() -> {
			JPasswordField field = ViewerJobs.find(dialog, JPasswordField.class, f -> true);
			field.setText(password);
			field.postActionEvent();
		});
	}
}
