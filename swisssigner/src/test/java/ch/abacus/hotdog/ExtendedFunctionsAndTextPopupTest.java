/*
 * Sets the oneclick property and starts the program once for the class, so both tests share one
 * window. The first test clicks the extended functions item twice and checks that menu 3 becomes
 * visible and then hidden again. The second test takes the status bar text field that has a popup
 * menu and drives the popup's items by their text through choose, checking the field text and the
 * clipboard after each step.
 */
package ch.abacus.hotdog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import ch.abacus.hotdog.lib.ui.bar.AbaMenuBarEvent;
import ch.abacus.hotdog.lib.ui.bar.PdfMenuBar;
import ch.abacus.hotdog.lib.ui.bar.PdfStatusBar;

import java.awt.Component;
import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * With -Dch.abacus.swisssigner.oneclick=true the program starts with the one-click menu; Extended
 * functions (7) toggles it. The text fields' context menu (DefaultPopup) does undo, cut, copy,
 * paste, delete and select all.
 */
public class ExtendedFunctionsAndTextPopupTest {
	@ClassRule
	public static TemporaryFolder tmp = new TemporaryFolder();

	@BeforeClass
	public static void startProgram() throws Exception {
		// Set before MenuDialogs.start, since the class comment ties the one-click menu to how the
		// program starts.
		System.setProperty("ch.abacus.swisssigner.oneclick", "true");
		MenuDialogs.start(tmp.getRoot(), MenuDialogs.metadataPdf(tmp.getRoot()));
	}

	@Test(timeout = 60000)
	public void extendedFunctionsTogglesTheOneClickMenu() throws Exception {
		final PdfMenuBar bar = MenuDialogs.menuBar();
		// Starting state in one-click mode: the extended functions button is visible, menu 1 is
		// shown and menu 3 is hidden.
		assertTrue(MenuDialogs.onEdt(() -> bar.getItem(PdfMenuBar.MENU_EXTENDED_FUNCTIONS).getButton().isVisible()
				&& bar.getItem(1).getMenu().isVisible() && !bar.getItem(3).getMenu().isVisible()));

		MenuDialogs.onEdt(() -> {
			bar.abaMenuClicked(new AbaMenuBarEvent(PdfMenuBar.MENU_EXTENDED_FUNCTIONS, null));
			return null;
		});
		assertTrue(MenuDialogs.onEdt(() -> bar.getItem(3).getMenu().isVisible() && bar.getItem(4).getMenu().isVisible()));

		MenuDialogs.onEdt(() -> {
			bar.abaMenuClicked(new AbaMenuBarEvent(PdfMenuBar.MENU_EXTENDED_FUNCTIONS, null));
			return null;
		});
		assertFalse(MenuDialogs.onEdt(() -> bar.getItem(3).getMenu().isVisible()));
	}

	@Test(timeout = 60000)
	public void textFieldPopupDoesSelectAllCopyDeletePasteUndoAndCut() throws Exception {
		final JTextField field = MenuDialogs.onEdt(() -> {
			// Takes the first text field in the status bar that has a component popup; the rest of
			// the test relies on one existing.
			for (JTextField f : MenuDialogs.all(TestPdfs.find(TestPdfs.window().getContentPane(), PdfStatusBar.class), JTextField.class))
				if (f.getComponentPopupMenu() != null)
					return f;
			return null;
		});
		final String page = field.getText();
		assertFalse(page.isEmpty());

		choose(field, "Select All");
		assertEquals(page, field.getSelectedText());
		choose(field, "Copy");
		assertEquals(page, clipboard());
		choose(field, "Delete");
		assertEquals("", field.getText());
		choose(field, "Paste");
		assertEquals(page, field.getText());
		// Undo reverts only the last edit, the paste, so the field is back to the empty text the
		// Delete left.
		choose(field, "Undo");
		assertEquals("", field.getText());
		choose(field, "Paste");
		choose(field, "Select All");
		// The clipboard is first overwritten with "other", so the check after Cut proves Cut put
		// the field text there rather than the earlier Copy.
		Toolkit.getDefaultToolkit().getSystemClipboard().setContents(new StringSelection("other"), null);
		choose(field, "Cut");
		assertEquals("", field.getText());
		assertEquals(page, clipboard());
	}

	/** Opens the field's context menu and chooses the item with the given text. */
	private static void choose(final JTextField field, final String text) throws Exception {
		MenuDialogs.onEdt(() -> {
			JPopupMenu popup = field.getComponentPopupMenu();
			popup.show(field, 0, 0);
			// Items are matched by their English text, and each match is clicked. The popup is
			// shown at (0,0) first and hidden afterwards, so none is left open between steps.
			for (Component item : popup.getComponents())
				if (item instanceof JMenuItem && text.equals(((JMenuItem) item).getText()))
					((JMenuItem) item).doClick(0);
			popup.setVisible(false);
			return null;
		});
	}

	private static String clipboard() throws Exception {
		// Fails with an exception if the clipboard holds no string.
		return (String) Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor);
	}
}
