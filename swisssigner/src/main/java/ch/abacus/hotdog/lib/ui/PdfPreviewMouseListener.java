/*
 * Routes mouse input on a PDF page display, with two behaviours chosen by the display's
 * interaction mode. In HandMode, a press stores a start corner and a drag stores an end corner;
 * both are converted from screen pixels to page units according to rotation, scaling and crop box.
 * Each drag redraws a blue box through the decoder and keeps it in highlightedAreas. On release
 * the area is size-checked, rebuilt from the stored screen points, and reported with the page
 * number to the notifier. In other modes, a double click follows a link and mouse moves set the
 * cursor over links.
 */
package ch.abacus.hotdog.lib.ui;

import ch.abacus.lib.util.report.pdf.InteractionMode;
import ch.abacus.lib.util.report.preview.SoftLink;
import ch.abacus.lib.util.report.sign.SignatureRectangle;

import java.awt.Color;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

public class PdfPreviewMouseListener implements MouseListener, MouseMotionListener {
	private PdfSimpleDisplay display;

	/**
	 * Start corner (m_x1, m_y1) is set on press and end corner (m_x2, m_y2) on each drag, both in
	 * page units; old_m_x2 and old_m_y2 hold the last drawn end, with -1 meaning nothing has been
	 * drawn since the last reset.
	 */
	private int m_x1, m_x2, old_m_x2 = -1, m_y1, m_y2, old_m_y2 = -1;

	/**
	 * Screen points relative to the inset, used only by isValidHighlightedArea; only screenY2
	 * starts at -1, the other three start at 0.
	 */
	private int screenX, screenY, screenX2, screenY2 = -1;

	/**
	 * Single slot holding the current selection rectangle: page units while dragging, replaced on
	 * a valid release by a rectangle built from the screen points.
	 */
	private Rectangle highlightedAreas[] = new Rectangle[1];

	/**
	 * Subtracted from event coordinates before conversion; an event at (105, 55) with scaling 2
	 * gives x=100, y=50, which is page x 50 plus cropX.
	 */
	public static final int INSET = 5;

	public PdfPreviewMouseListener(PdfSimpleDisplay display) {
		this.display = display;
	}

	private boolean isInSignatureMode() {
		return display.getInteractionMode() == InteractionMode.HandMode;
	}

	@Override
	public void mouseClicked(MouseEvent e) {
		// Runs on every click in either mode, so any click first reports an empty selection for
		// page 0.
		display.getNotifier().selectionChanged(0, null);
		display.repaint();

		if (isInSignatureMode()) {
			return;
		}

		// Link type 0 opens the link, type 1 opens an attachment, and any other type is ignored.
		if (e.getClickCount() == 2) {
			// User wants to follow link
			Point p = display.updateCoords(e);
			SoftLink link = display.findLink(p.x, p.y);
			if (link != null) {
				switch (link.getInternalLinkType()) {
				case 0:
					display.getNotifier().openLink(link);
					break;
				case 1:
					display.getNotifier().openAttachment(link);
				}
			}
		}
	}

	@Override
	public void mouseEntered(MouseEvent e) {
	}

	@Override
	public void mouseExited(MouseEvent e) {
	}

	@Override
	public void mousePressed(MouseEvent e) {

		// return cursor should there be more, other mode than signature
		if (!isInSignatureMode()) {
			return;
		}

		// Clears the previous highlight and resets old_m_x2/old_m_y2 to -1 before a new box is
		// started.
		resetSelection(false);

		float scaling = display.getScaling();
		int x = e.getX() - INSET;
		int y = e.getY() - INSET;

		screenX = x;
		screenY = y;

		// Unrotated example: x=100, y=50, scaling 2, cropX 0, cropY 0, cropHeight 800 gives
		// m_x1=50 and m_y1=800-25=775, because page y is measured from the bottom of the crop box.
		if (display.getRotation() == 90) {
			m_y1 = (int) (x / scaling);
			m_x1 = (int) (y / scaling);
		} else if (display.getRotation() == 180) {
			m_x1 = display.getCropWidth() - (int) (x / scaling);
			m_y1 = (int) (y / scaling);
		} else if (display.getRotation() == 270) {
			m_y1 = display.getCropHeight() - (int) (x / scaling);
			m_x1 = display.getCropWidth() - (int) (y / scaling);
		} else {
			m_x1 = (int) (x / scaling) + display.getCropX();
			m_y1 = display.getCropY() + display.getCropHeight() - (int) (y / scaling);
		}
		// Cleared so that a press followed by a release without any drag reports a null area.
		highlightedAreas[0] = null;
	}

	private boolean isValidHighlightedArea(Rectangle[] areas) {

		// No area to check counts as valid, so the release still notifies, with a null rectangle.
		if (areas == null || areas[0] == null) {
			return true;
		}

		SignatureRectangle rect = SignatureRectangle.fromJPedalRectangle(areas[0], display.getCropHeight());

		float scaling = display.getScaling();
		// Accepts an area more than 20 by 5 units in either orientation; 30 by 10 passes, 10 by 10
		// fails and leaves the screen points untouched.
		if ((rect.getWidth() > 20f && rect.getHeight() > 5f)
				|| (rect.getWidth() > 5f && rect.getHeight() > 20f)) {

			// Normalises the screen points so that screenX/screenY become the smaller corner and
			// screenX2/screenY2 become width and height; screenX=200, screenX2=80 gives
			// screenX=80, screenX2=120.
			if (screenX > screenX2) {
				int temp = screenX;
				screenX = screenX2;
				screenX2 = Math.abs(temp - screenX2);
			} else
				screenX2 = Math.abs(screenX2 - screenX);

			if (screenY > screenY2) {
				int temp = screenY;
				screenY = screenY2;
				screenY2 = Math.abs(temp - screenY2);
			} else
				screenY2 = Math.abs(screenY2 - screenY);

			// With scaling 2, a screen area (80, 40, 120, 60) becomes (40, 20, 60, 30),
			// overwriting the page-unit rectangle stored by the drag.
			areas[0] = new Rectangle((int) (screenX / scaling), (int) (screenY / scaling), (int) (screenX2 / scaling),
					(int) (screenY2 / scaling));

			return true;
		} else {
			return false;
		}
	}

	@Override
	public void mouseReleased(MouseEvent e) {

		// return cursor should there be more, other mode than signature
		if (!isInSignatureMode()) {
			return;
		}

		// The drawn box is removed before validation, so a rejected area disappears without any
		// notification.
		display.getPdfDecoder().updateCursorBoxOnScreen(null, null);

		if (isValidHighlightedArea(highlightedAreas)) {
			display.getNotifier().selectionChanged(display.getPage(),
					highlightedAreas != null && highlightedAreas[0] != null ? highlightedAreas[0] : null);
		}

	}

	/**
	 * Highlights a rectangle of the crop box's width and height from origin (0, 0) on the current
	 * page; highlightedAreas is not changed.
	 */
	public void selectAll() {
		display.getPdfDecoder().updateCursorBoxOnScreen(null, null);

		display.getPdfDecoder().getTextLines().addHighlights(
				new Rectangle[] { new Rectangle(0, 0, display.getCropWidth(), display.getCropHeight()) }, false,
				display.getPage());
	}

	public void resetSelection(boolean fullRepaint) {

		display.getPdfDecoder().updateCursorBoxOnScreen(null, null);

		display.getPdfDecoder().getTextLines().clearHighlights();

		if (fullRepaint) {
			display.getPdfDecoder().repaint();
		} else {
			// The decoder offers no repaint of a page area, so the whole view is repainted.
			display.getPdfDecoder().repaint();
		}

		// Resetting the markers lets the next drag draw its first box.
		old_m_x2 = -1;
		old_m_y2 = -1;
	}

	@Override
	public void mouseDragged(MouseEvent e) {

		// to speed-up we ignore drag if not in signature mode
		if (!isInSignatureMode()) {
			return;
		}

		// Uses the same rotation mapping as mousePressed, so start and end corners share one
		// coordinate system.
		float scaling = display.getScaling();
		int x = e.getX() - INSET;
		int y = e.getY() - INSET;

		// get coordinates
		if (display.getRotation() == 90) {
			m_y2 = (int) (x / scaling);
			m_x2 = (int) (y / scaling);
		} else if (display.getRotation() == 180) {
			m_x2 = display.getCropWidth() - (int) (x / scaling);
			m_y2 = (int) (y / scaling);
		} else if (display.getRotation() == 270) {
			m_y2 = display.getCropHeight() - (int) (x / scaling);
			m_x2 = display.getCropWidth() - (int) (y / scaling);
		} else {
			m_x2 = (int) (x / scaling) + display.getCropX();
			m_y2 = display.getCropHeight() + display.getCropY() - (int) (y / scaling);
		}

		// A 20-pixel square at the raw pointer position; when it is not fully visible the decoder
		// scrolls, so dragging past an edge scrolls the view.
		Rectangle visible_test = new Rectangle(e.getX(), e.getY(), 20, 20);
		if (!display.getPdfDecoder().getVisibleRect().contains(visible_test)) {
			display.getPdfDecoder().scrollRectToVisible(visible_test);
		}

		/** check drag more than 5 pixels in any direction */
		if (old_m_x2 != -1 || old_m_y2 != -1 || Math.abs(m_x2 - old_m_x2) > 5 || Math.abs(m_y2 - old_m_y2) > 5) {

			/** recalculate top corner and size */
			int top_x = m_x1, top_y = m_y1, w, h;
			// The drawn box starts at the smaller of each pair of corners, and its size is the
			// absolute difference; m_x1=50, m_x2=30 gives top_x=30 and w=20.
			if (m_x1 > m_x2)
				top_x = m_x2;

			if (m_y1 > m_y2)
				top_y = m_y2;

			w = Math.abs(m_x2 - m_x1);
			h = Math.abs(m_y2 - m_y1);

			/**
			 * create new box and draw it
			 */
			Rectangle currentRectangle = new Rectangle(top_x, top_y, w, h);

			// Screen end points are recorded only when a box is drawn; isValidHighlightedArea
			// reads them on release.
			screenX2 = x;
			screenY2 = y;

			display.getPdfDecoder().updateCursorBoxOnScreen(currentRectangle, Color.blue);
			highlightedAreas[0] = currentRectangle;

			old_m_x2 = m_x2;
			old_m_y2 = m_y2;
		}

	}

	@Override
	public void mouseMoved(MouseEvent e) {
		// updateCoords runs in both modes before the cursor is chosen.
		Point p = display.updateCoords(e);

		// return cursor should there be more, other mode than signature
		if (isInSignatureMode()) {
			display.crossHairCursor();
		} else {
			SoftLink link = display.findLink(p.x, p.y);
			if (link != null) {
				// Over a link of any type other than 0 the cursor is left unchanged.
				if (link.getInternalLinkType() == 0) {
					display.handCursor();
				}
			} else {
				display.defaultCursor();
			}
		}

	}

}
