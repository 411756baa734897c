/*
 * Shares one started program across three tests. Each test opens a dialog by menu number with
 * clickLater, waits for a component of a given type with waitForDialogWith, checks its content,
 * and closes it with answer or a button. The release notes file is created in the working
 * directory and deleted again in finally. The error test makes a save fail by choosing a path
 * below a plain file.
 */
package ch.abacus.hotdog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import ch.abacus.hotdog.lib.GlobalStatusHolder;
import ch.abacus.hotdog.lib.ui.HtmlPanel;
import ch.abacus.hotdog.lib.ui.about.PdfAboutPanel;
import ch.abacus.hotdog.lib.ui.about.PdfCACertList;

import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.Locale;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.event.HyperlinkEvent;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Release notes (500), About (501) with its Java properties dialog and the CA list on F10, and the
 * error dialog with its stack trace and copy to clipboard.
 */
public class HelpMenuAndErrorDialogTest {
	@ClassRule
	public static TemporaryFolder tmp = new TemporaryFolder();

	@BeforeClass
	public static void startProgram() throws Exception {
		MenuDialogs.start(tmp.getRoot(), MenuDialogs.metadataPdf(tmp.getRoot()));
	}

	@Test(timeout = 60000)
	public void releaseNotesShowTheTextFileOfTheLanguage() throws Exception {
		// Relative path, so the file goes into the working directory, named after the default
		// locale's language, for example releasenotes-en.txt.
		File notes = new File("releasenotes-" + Locale.getDefault().getLanguage() + ".txt");
		// The two parts are joined by <br>, and the test checks that both appear in the panel's
		// text.
		Files.write(notes.toPath(), "Release line one<br>Release line two".getBytes("ISO-8859-1"));
		try {
			MenuDialogs.clickLater(500);
			PdfAboutPanel panel = MenuDialogs.waitForDialogWith(PdfAboutPanel.class);
			String text = MenuDialogs.onEdt(() -> panel.getDocument().getText(0, panel.getDocument().getLength()));
			assertTrue(text, text.contains("Release line one") && text.contains("Release line two"));
			MenuDialogs.answer(PdfAboutPanel.class, "Ok");
		} finally {
			notes.delete();
		}
	}

	@Test(timeout = 60000)
	public void aboutOpensTheJavaPropertiesAndShowsTheCaListOnF10() throws Exception {
		MenuDialogs.clickLater(501);
		final PdfAboutPanel about = MenuDialogs.waitForDialogWith(PdfAboutPanel.class);
		assertTrue(about.getText().contains("SwissSigner 1.2.4-336"));

		// The "system:" link is what opens the dialog with the properties table.
		SwingUtilities.invokeLater(() -> about.fireHyperlinkUpdate(
				new HyperlinkEvent(about, HyperlinkEvent.EventType.ACTIVATED, null, "system:")));
		final JTable properties = MenuDialogs.waitForDialogWith(JTable.class);
		assertTrue(MenuDialogs.onEdt(() -> {
			// The java.version row must show this JVM's value. If no such row exists, the check
			// returns false.
			for (int row = 0; row < properties.getRowCount(); row++)
				if ("java.version".equals(properties.getValueAt(row, 0)))
					return System.getProperty("java.version").equals(properties.getValueAt(row, 1));
			return false;
		}));
		MenuDialogs.answer(JTable.class, "Ok");

		final JDialog dialog = (JDialog) SwingUtilities.getWindowAncestor(about);
		MenuDialogs.onEdt(() -> {
			// The F10 action is taken from the root pane's bindings and called directly, so no key
			// event or focus is involved.
			dialog.getRootPane().getActionForKeyStroke(KeyStroke.getKeyStroke(KeyEvent.VK_F10, 0))
					.actionPerformed(new ActionEvent(dialog, ActionEvent.ACTION_PERFORMED, null));
			return null;
		});
		PdfCACertList caList = MenuDialogs.waitForDialogWith(PdfCACertList.class);
		assertTrue(TestPdfs.find(caList, JTree.class).getRowCount() > 0);
		MenuDialogs.answer(PdfCACertList.class, "Ok");
	}

	@Test(timeout = 60000)
	public void aFailedSaveShowsTheErrorDialogWithStackTraceAndCopiesItToTheClipboard() throws Exception {
		File plain = tmp.newFile("plain.txt");
		MenuDialogs.clickLater(111);
		final JFileChooser chooser = MenuDialogs.waitForDialogWith(JFileChooser.class);
		MenuDialogs.onEdt(() -> {
			// x.pdf lies under a regular file and cannot be created, so the save fails with the
			// FileNotFoundException the later checks expect.
			chooser.setSelectedFile(new File(plain, "x.pdf"));
			chooser.approveSelection();
			return null;
		});

		final HtmlPanel message = MenuDialogs.waitForDialogWith(HtmlPanel.class);
		final JDialog dialog = (JDialog) SwingUtilities.getWindowAncestor(message);
		assertEquals(GlobalStatusHolder.instance.getNls(GlobalStatusHolder.NlsType.Preview, "error title"), dialog.getTitle());
		// The first view shows the message without the exception. The stack trace is added only
		// after the "expand" link, and the text is polled until it appears.
		assertTrue(message.getText().contains("The file could not be saved.") && !message.getText().contains("FileNotFoundException"));
		SwingUtilities.invokeLater(() -> message.fireHyperlinkUpdate(
				new HyperlinkEvent(message, HyperlinkEvent.EventType.ACTIVATED, null, "expand")));
		TestPdfs.waitFor("the stack trace", 10000, () -> message.getText().contains("java.io.FileNotFoundException"));

		MenuDialogs.onEdt(() -> {
			// The copy button is found by its tooltip. The copied text must contain the message,
			// the version line, the exception and a stack frame.
			for (AbstractButton button : MenuDialogs.all(dialog, AbstractButton.class))
				if ("Copy to clipboard".equals(button.getToolTipText()))
					button.doClick(0);
			return null;
		});
		String copied = (String) Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor);
		assertTrue(copied, copied.contains("The file could not be saved.") && copied.contains("SwissSigner Version: 1.2.4-336")
				&& copied.contains("java.io.FileNotFoundException") && copied.contains("at ch.abacus.lib.io.FileTools.copy"));
		MenuDialogs.answer(HtmlPanel.class, "Ok");
	}
}
