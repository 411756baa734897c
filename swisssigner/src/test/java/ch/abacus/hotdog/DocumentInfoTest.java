package ch.abacus.hotdog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import ch.abacus.hotdog.lib.ui.info.PdfInformationPanel;
import ch.abacus.hotdog.lib.ui.sign.SignatureRenderer;

import java.awt.Toolkit;
import java.awt.event.KeyEvent;
import java.time.Instant;
import java.util.Date;

import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JTextArea;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Document info (menu 312, Ctrl+I): metadata, fonts, page size and XMP of the open PDF.
 */
public class DocumentInfoTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test(timeout = 120000)
	public void ctrlIShowsMetadataFontsPageSizeAndXmp() throws Exception {
		MenuDialogs.start(tmp.getRoot(), MenuDialogs.metadataPdf(tmp.getRoot()));

		final JMenuItem info = MenuDialogs.onEdt(() -> {
			KeyStroke ctrlI = KeyStroke.getKeyStroke(KeyEvent.VK_I, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask());
			JMenuBar bar = TestPdfs.window().getJMenuBar();
			for (int m = 0; m < bar.getMenuCount(); m++) {
				JMenu menu = bar.getMenu(m);
				// Null entries, such as separators, are skipped. The first item with the
				// accelerator is returned.
				for (int i = 0; i < menu.getItemCount(); i++)
					if (menu.getItem(i) != null && ctrlI.equals(menu.getItem(i).getAccelerator()))
						return menu.getItem(i);
			}
			return null;
		});
		assertNotNull("a menu item with Ctrl+I", info);
		// Posted rather than run through onEdt, so the test thread can go on to wait for the
		// dialog.
		SwingUtilities.invokeLater(() -> info.doClick(0));

		PdfInformationPanel panel = MenuDialogs.waitForDialogWith(PdfInformationPanel.class);
		StringBuilder labels = new StringBuilder();
		for (JLabel label : MenuDialogs.all(panel, JLabel.class))
			labels.append(label.getText()).append('|');
		// Labels are joined with '|', so each key label must be directly followed by its value
		// label, as in "Title: |Info Title|".
		assertTrue(labels.toString(), labels.indexOf("Title: |Info Title|") >= 0);
		assertTrue(labels.toString(), labels.indexOf("Author: |Info Author|") >= 0);
		assertTrue(labels.toString(), labels.indexOf("Helvetica: |Type1|") >= 0);
		assertTrue(labels.toString(), labels.indexOf("Crop Box: |21 x 29.7 cm|") >= 0);
		String xmp = TestPdfs.find(panel, JTextArea.class).getText();
		assertTrue(xmp, xmp.contains("dc:title") && xmp.contains("Info Title"));
		MenuDialogs.press(panel, "Ok");
	}

	/** A date written in another time zone (here +05:00, not this machine's) shows its instant in local time. */
	@Test
	public void aDateFromAnotherTimeZoneShowsTheSameInstant() {
		// Worked example: 12:00 at +05:00 is 07:00 UTC, so both sides format the same instant in
		// local time whatever this machine's zone is.
		assertEquals(SignatureRenderer.getFullCalendarString(Date.from(Instant.parse("2024-01-15T07:00:00Z"))),
				SignatureRenderer.convertPDFDateToRealDate("D:20240115120000+05'00'"));
	}
}
