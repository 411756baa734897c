/*
 * Opens a three-page PDF in the viewer and checks that the side bar starts hidden. It then shows
 * and hides it twice, first with tool bar button 422 and then with menu entry 423. After each step
 * it checks both the split pane's mode and whether the catalog panel has width. Every Swing access
 * goes through onEdt.
 */
package ch.abacus.hotdog;

import static ch.abacus.hotdog.ViewerJobs.menuBar;
import static ch.abacus.hotdog.ViewerJobs.onEdt;
import static ch.abacus.hotdog.ViewerJobs.showing;
import static ch.abacus.hotdog.ViewerJobs.waitForDocument;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import ch.abacus.hotdog.lib.ui.PreviewSplitPane;
import ch.abacus.hotdog.lib.ui.bar.AbaMenuBar;
import ch.abacus.hotdog.lib.ui.bar.AbaMenuBarEvent;
import ch.abacus.hotdog.lib.ui.catalog.PdfNewCatalogPanel;

import java.io.File;

import javax.swing.AbstractButton;
import javax.swing.JRadioButtonMenuItem;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The side bar toggle (422) and View > Sidebar (423) show and hide the catalog side of the
 * split pane.
 */
public class SideBarJobTest {
	/**
	 * A class rule gives the whole class one temporary folder, which is removed after the last
	 * test.
	 */
	@ClassRule
	public static TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void toggleAndMenuShowAndHideTheCatalog() throws Exception {
		File three = TestPdfs.pages(tmp.getRoot(), "three.pdf", 3);
		ViewerJobs.start(tmp.getRoot(), "document=" + three.getAbsolutePath());
		waitForDocument(three, 3);
		// Every toggle below depends on this starting state of hidden.
		assertSideBar(false);

		// The button is looked up once and reused, so both clicks and the selection checks act on
		// the same component.
		final AbstractButton toggle = onEdt(() -> (AbstractButton) menuBar().getItem(422).getButton());
		onEdt(() -> toggle.doClick());
		assertSideBar(true);
		assertTrue(onEdt(() -> toggle.isSelected()));
		onEdt(() -> toggle.doClick());
		assertSideBar(false);

		onEdt(() -> menuBar().abaMenuClicked(new AbaMenuBarEvent(423, null)));
		assertSideBar(true);
		assertTrue(onEdt(() -> menuBar().getItem(423).getMenuItem().isSelected()));
		onEdt(() -> menuBar().abaMenuClicked(new AbaMenuBarEvent(423, null)));
		assertSideBar(false);
		// The menu hid the side bar here, yet the tool bar button reads unselected, so both
		// controls follow one shared state.
		assertFalse(onEdt(() -> toggle.isSelected()));

		// the menu's Sidebar entry is a radio button item; an entry placed left is a plain one
		assertTrue(onEdt(() -> menuBar().getItem(423).getMenuItem() instanceof JRadioButtonMenuItem));
		assertFalse(onEdt(() -> menuBar().addMenuItem(499, null, "left", "", "", AbaMenuBar.MENUBAR, false,
				AbaMenuBar.POSITION_LEFT).getMenuItem() instanceof JRadioButtonMenuItem));
	}

	private static void assertSideBar(boolean shown) throws Exception {
		assertEquals(shown ? PreviewSplitPane.SplitPaneMode.Both : PreviewSplitPane.SplitPaneMode.Left,
				onEdt(() -> showing(PreviewSplitPane.class, p -> true).getVisibleMode()));
		assertEquals(shown, onEdt(() -> {
			// Validating lays the window out first, so the width reflects the mode just set rather
			// than a stale layout.
			TestPdfs.window().validate();
			PdfNewCatalogPanel catalog = showing(PdfNewCatalogPanel.class, c -> true);
			// If no catalog panel is found, the side bar counts as hidden.
			return catalog != null && catalog.getWidth() > 0;
		}));
	}
}
