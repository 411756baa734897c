/*
 * Starts the viewer, records every selection rectangle the preview reports, and switches it to the
 * mode the signing menus use. It sends a press, two drags and a release to the decoder component,
 * painting it into an image before the release to count the pure blue pixels of the drag box.
 * After the release the box is gone and the last reported rectangle is the dragged area in page
 * units. It then checks the extracted text of the whole page and of a rectangle around the first
 * line.
 */
package ch.abacus.hotdog.lib.ui;

import static ch.abacus.hotdog.ViewJobsSupport.mouse;
import static ch.abacus.hotdog.ViewerJobs.onEdt;
import static ch.abacus.hotdog.ViewerJobs.preview;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import ch.abacus.hotdog.SwissSigner;
import ch.abacus.hotdog.TestPdfs;
import ch.abacus.hotdog.ViewJobsSupport;
import ch.abacus.lib.util.report.pdf.InteractionMode;
import ch.abacus.lib.util.report.pdf.PdfActionType;
import ch.abacus.lib.util.report.pdf.action.PdfSelectionChangedAction;

import java.awt.Color;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.jpedal.PdfDecoder;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * In the selection mode of the signing menus a mouse drag draws a box on the page and
 * reports the selected area; the text of the page, or of a selected area, is extracted.
 */
public class PdfPreviewMouseListenerTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test(timeout = 120000)
	public void dragShowsTheBoxAndReportsTheAreaAndThePageTextIsExtracted() throws Exception {
		File pdf = ViewJobsSupport.document(tmp.getRoot());
		SwissSigner window = ViewJobsSupport.start(pdf, tmp.getRoot());
		final PdfPreview preview = preview();
		final PdfDecoder decoder = TestPdfs.decoder();
		final List<Rectangle> selections = new ArrayList<Rectangle>();
		// The scaling is read in the same event thread call that adds the listener, and the later
		// expected rectangle is computed from it.
		final float scaling = onEdt(() -> {
			preview.addPreviewListener(action -> {
				if (action.getAction() == PdfActionType.SelectionChanged)
					selections.add(((PdfSelectionChangedAction) action).getRectangle());
			});
			// as Sign > Special > visible signature does
			preview.setInteractionMode(InteractionMode.HandMode);
			return preview.getScaling();
		});

		// The events and the painting run in one event thread call, so no repaint or other event
		// can come between the last drag and the snapshot.
		int blue = onEdt(() -> {
			mouse(decoder, MouseEvent.MOUSE_PRESSED, 105, 205, 1, MouseEvent.BUTTON1, false);
			mouse(decoder, MouseEvent.MOUSE_DRAGGED, 200, 260, 1, MouseEvent.BUTTON1, false);
			mouse(decoder, MouseEvent.MOUSE_DRAGGED, 305, 325, 1, MouseEvent.BUTTON1, false);
			BufferedImage image = new BufferedImage(decoder.getWidth(), decoder.getHeight(), BufferedImage.TYPE_INT_RGB);
			decoder.paint(image.createGraphics());
			int count = 0;
			// Only exact Color.blue pixels count, so blended edge pixels are not included; more
			// than 200 is required.
			for (int x = 0; x < image.getWidth(); x++)
				for (int y = 0; y < image.getHeight(); y++)
					if (image.getRGB(x, y) == Color.blue.getRGB())
						count++;
			// The release comes after the count because it removes the box, which
			// getCursorBoxOnScreen being null then confirms.
			mouse(decoder, MouseEvent.MOUSE_RELEASED, 305, 325, 1, MouseEvent.BUTTON1, false);
			return count;
		});
		assertTrue("the drag box is drawn: " + blue, blue > 200);
		assertNull(decoder.getCursorBoxOnScreen());
		// The last rectangle is taken because each drag may report one; with a scaling of 2 the
		// expected area is x 50, y 100, width 100, height 60, the int casts truncating.
		Rectangle area = selections.get(selections.size() - 1);
		// screen 100,200 to 300,320 after the inset, in page units
		assertEquals(new Rectangle((int) (100 / scaling), (int) (200 / scaling), (int) (200 / scaling), (int) (120 / scaling)), area);

		// With no area selected, getSelection returns the text of the whole page, its two lines
		// joined by a newline.
		assertEquals("Hello page 1 searchword Searchword searchwords\nSecond line on page 1", onEdt(() -> preview.getSelection().trim()));
		// a selection rectangle in PDF coordinates around the first line only
		final PdfSimpleDisplay display = TestPdfs.find(window.getContentPane(), PdfSimpleDisplay.class);
		assertEquals("Hello page 1 searchword Searchword searchwords", onEdt(() -> {
			// In PDF coordinates this spans y 784 to 804, which holds the first line (786.8 to 800
			// in the search test) but not the second.
			display.setSelectionRectangle(new Rectangle(30, 784, 400, 20));
			return display.getSelection().trim();
		}));
	}
}
