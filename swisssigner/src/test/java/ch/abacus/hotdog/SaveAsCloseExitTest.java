/*
 * Starts the program on the metadata PDF from MenuDialogs and runs the tests in name order: a_
 * leaves a copy open, and b_ then works on that document. Menu ids are clicked later on the Swing
 * thread because each one opens a modal dialog. MenuDialogs then finds that dialog and answers it
 * from the test thread.
 */
package ch.abacus.hotdog;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import ch.abacus.hotdog.lib.GlobalStatusHolder;

import java.io.File;
import java.nio.file.Files;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runners.MethodSorters;

/**
 * Save As (111) copies the document to the chosen file; Close (112) and Exit (155) ask first when
 * the document is modified. Exit is only answered No: its Yes ends the JVM.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class SaveAsCloseExitTest {
	@ClassRule
	public static TemporaryFolder tmp = new TemporaryFolder();

	private static File pdf;

	@BeforeClass
	public static void startProgram() throws Exception {
		pdf = MenuDialogs.metadataPdf(tmp.getRoot());
		MenuDialogs.start(tmp.getRoot(), pdf);
	}

	@Test(timeout = 60000)
	public void a_saveAsCopiesTheDocumentToTheChosenFileWithPdfAdded() throws Exception {
		MenuDialogs.clickLater(111);
		final JFileChooser chooser = MenuDialogs.waitForDialogWith(JFileChooser.class);
		MenuDialogs.onEdt(() -> {
			// The name has no extension; the wait below expects copy.pdf, so the program must add
			// ".pdf" itself.
			chooser.setSelectedFile(new File(tmp.getRoot(), "copy"));
			chooser.approveSelection();
			return null;
		});
		final File copy = new File(tmp.getRoot(), "copy.pdf");
		TestPdfs.waitFor("the copy", 10000,
				() -> copy.equals(GlobalStatusHolder.instance.getFormStorage().getDocument().getFileName()));
		assertArrayEquals(Files.readAllBytes(pdf.toPath()), Files.readAllBytes(copy.toPath()));
	}

	@Test(timeout = 60000)
	public void b_exitAndCloseAskWhenModifiedAndCloseClosesOnYes() throws Exception {
		// The modified flag is set straight on the shared holder, which makes Exit and Close ask
		// before acting.
		GlobalStatusHolder.instance.setModified(true);

		MenuDialogs.clickLater(155);
		MenuDialogs.answer(JOptionPane.class, "No");
		MenuDialogs.clickLater(112);
		MenuDialogs.answer(JOptionPane.class, "No");
		// After No to both questions, the window still shows, the document is still modified and
		// Close is still enabled.
		assertTrue(MenuDialogs.onEdt(() -> TestPdfs.window().isShowing() && GlobalStatusHolder.instance.isModified()
				&& MenuDialogs.menuBar().getItem(112).getMenuAction().isEnabled()));

		MenuDialogs.clickLater(112);
		MenuDialogs.answer(JOptionPane.class, "Yes");
		// A Yes to Close clears the modified flag, which the wait watches; after it, Close is
		// disabled and the decoder reports zero pages.
		TestPdfs.waitFor("the document to close", 10000, () -> !GlobalStatusHolder.instance.isModified());
		assertFalse(MenuDialogs.onEdt(() -> MenuDialogs.menuBar().getItem(112).getMenuAction().isEnabled()));
		assertEquals(0, (int) MenuDialogs.onEdt(() -> TestPdfs.decoder().getPageCount()));
	}
}
