/*
 * Starts the program on a generated three page PDF and clicks the Linux zoom bar's buttons, found
 * by their tooltips, checking the preview's zoom and the bar's label after each click. Every
 * lookup and read goes through onEdt, so the Swing components are only touched on the Swing
 * thread. The fixed zooms are checked first, then the two fit modes, which report -1 and -2 as
 * zoom, so their real scaling is read and compared.
 */
package ch.abacus.hotdog;

import static ch.abacus.hotdog.ViewerJobs.onEdt;
import static ch.abacus.hotdog.ViewerJobs.preview;
import static ch.abacus.hotdog.ViewerJobs.showing;
import static ch.abacus.hotdog.ViewerJobs.waitForDocument;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import ch.abacus.hotdog.lib.GlobalStatusHolder;
import ch.abacus.hotdog.lib.ui.bar.PdfZoomBarLinux;

import java.io.File;

import javax.swing.AbstractButton;
import javax.swing.JLabel;

import org.junit.Test;
import org.junit.ClassRule;
import org.junit.rules.TemporaryFolder;

/**
 * The Linux zoom bar's actual size, fit page, fit width, zoom in and zoom out.
 */
public class ZoomBarJobTest {
	/**
	 * A class rule, so one folder holds the generated PDF for the whole class.
	 */
	@ClassRule
	public static TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void zoomBarButtonsSetTheZoom() throws Exception {
		File three = TestPdfs.pages(tmp.getRoot(), "three.pdf", 3);
		ViewerJobs.start(tmp.getRoot(), "document=" + three.getAbsolutePath());
		waitForDocument(three, 3);

		// 100 percent comes first so zoom in and out start from a known value: 100 goes to 125 and
		// back to 100.
		click("100 percent");
		assertZoom(100, "100%");
		click("zoom in");
		assertZoom(125, "125%");
		click("zoom out");
		assertZoom(100, "100%");

		click("fit to page");
		// In the fit modes getZoom gives only a marker, so the scaling actually applied is read to
		// compare the two modes.
		float page = onEdt(() -> preview().getScaling());
		assertEquals(-1, (int) onEdt(() -> preview().getZoom()));
		assertTrue(onEdt(() -> button("fit to page").isSelected()));
		click("fit to width");
		float width = onEdt(() -> preview().getScaling());
		assertEquals(-2, (int) onEdt(() -> preview().getZoom()));
		assertTrue(onEdt(() -> button("fit to width").isSelected()));
		// the page is upright and the window wide, so fitting the width zooms further than the page
		assertTrue(width > page);
	}

	private static AbstractButton button(String key) {
		// The tooltip must equal the localized Preview text of the key exactly, or the lookup
		// gives null.
		final String tip = GlobalStatusHolder.instance.getNls(GlobalStatusHolder.NlsType.Preview, key);
		return ViewerJobs.find(showing(PdfZoomBarLinux.class, b -> true), AbstractButton.class, b -> tip.equals(b.getToolTipText()));
	}

	private static void click(String key) throws Exception {
		onEdt(() -> button(key).doClick());
	}

	private static void assertZoom(int zoom, String label) throws Exception {
		assertEquals(zoom, (int) onEdt(() -> preview().getZoom()));
		// The first label in the zoom bar, searched depth first, is taken as the percentage text.
		assertEquals(label, onEdt(() -> ViewerJobs.find(showing(PdfZoomBarLinux.class, b -> true), JLabel.class, l -> true).getText()));
	}
}
