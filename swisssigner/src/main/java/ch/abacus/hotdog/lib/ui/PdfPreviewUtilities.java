/*
 * Gives a preview scroll pane its own wheel handling and keyboard-style scrolling. Ctrl plus the
 * wheel zooms the preview, and the plain wheel goes through scroll. scroll moves the scroll bars
 * and, at the top or bottom of the vertical bar, turns to the previous or next page.
 */
package ch.abacus.hotdog.lib.ui;

import ch.abacus.lib.util.report.pdf.PdfPreviewInterface;

import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;

import javax.swing.JScrollBar;
import javax.swing.JScrollPane;

public class PdfPreviewUtilities {

	/**
	 * Direction codes accepted by scroll; any other value makes it do nothing.
	 */
	public static final int DIRECTION_UP = 0;
	public static final int DIRECTION_DOWN = 1;
	public static final int DIRECTION_LEFT = 2;
	public static final int DIRECTION_RIGHT = 3;
	public static final int DIRECTION_HOME = 4;
	public static final int DIRECTION_END = 5;

	public static void addScrollListeners(final JScrollPane scrollPane, final PdfPreviewInterface preview) {
		// Swing's own wheel scrolling is disabled so that only the listener below reacts to the
		// wheel.
		scrollPane.setWheelScrollingEnabled(false);

		scrollPane.addMouseWheelListener(new MouseWheelListener() {
			@Override
			public void mouseWheelMoved(MouseWheelEvent e) {
				if (e.isControlDown()) {

					// A rotation of zero counts as zoom out.
					if (e.getWheelRotation() >= 0) {
						preview.zoomOut();
					} else {
						preview.zoomIn();
					}

				} else {
					// Without Ctrl, a zero rotation neither scrolls nor turns a page.
					if (e.getWheelRotation() < 0) {
						scroll(scrollPane, preview, DIRECTION_UP, true);
					} else if (e.getWheelRotation() > 0) {
						scroll(scrollPane, preview, DIRECTION_DOWN, true);
					}
				}
				e.consume();
			}
		});

	}

	/**
	 * A true smallStep moves the bar by its block increment and false by its unit increment.
	 */
	public static void scroll(JScrollPane scrollPane, PdfPreviewInterface preview, int direction, boolean smallStep) {
		JScrollBar sb;
		int value;

		switch (direction) {
		case DIRECTION_UP:
			sb = scrollPane.getVerticalScrollBar();
			// The old value shows whether the bar moved; at the top the value stays clamped (e.g.
			// 0 minus 100 stays 0), which turns back a page and puts the bar at its end, maximum
			// minus extent.
			value = sb.getValue();
			if (smallStep) {
				sb.setValue(sb.getValue() - sb.getBlockIncrement());
			} else {
				sb.setValue(sb.getValue() - sb.getUnitIncrement());
			}
			if ((sb.getValue() == value) && preview.getPage() > 1) {
				preview.previous();
				sb.setValue(sb.getMaximum() - sb.getModel().getExtent());
			}
			break;
		case DIRECTION_DOWN:
			sb = scrollPane.getVerticalScrollBar();
			value = sb.getValue();
			if (smallStep) {
				sb.setValue(sb.getValue() + sb.getBlockIncrement());
			} else {
				sb.setValue(sb.getValue() + sb.getUnitIncrement());
			}
			// At the bottom of the bar, turns to the next page unless this is the last page, and
			// restarts at the top.
			if ((sb.getValue() == value) && preview.getPage() < preview.getPageCount()) {
				preview.next();
				sb.setValue(0);
			}
			break;
		// Horizontal scrolling never turns pages.
		case DIRECTION_LEFT:
			sb = scrollPane.getHorizontalScrollBar();
			if (smallStep) {
				sb.setValue(sb.getValue() - sb.getBlockIncrement());
			} else {
				sb.setValue(sb.getValue() - sb.getUnitIncrement());
			}
			break;
		case DIRECTION_RIGHT:
			sb = scrollPane.getHorizontalScrollBar();
			if (smallStep) {
				sb.setValue(sb.getValue() + sb.getBlockIncrement());
			} else {
				sb.setValue(sb.getValue() + sb.getUnitIncrement());
			}
			break;
		case DIRECTION_HOME:
			sb = scrollPane.getHorizontalScrollBar();
			sb.setValue(0);
			sb = scrollPane.getVerticalScrollBar();
			sb.setValue(0);
			break;
		case DIRECTION_END:
			// Maximum minus extent is the largest value a bar accepts, so this shows the
			// bottom-right corner.
			sb = scrollPane.getHorizontalScrollBar();
			sb.setValue(sb.getMaximum() - sb.getModel().getExtent());
			sb = scrollPane.getVerticalScrollBar();
			sb.setValue(sb.getMaximum() - sb.getModel().getExtent());
			break;
		}
	}

}
