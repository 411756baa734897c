/*
 * Status bar for the diff viewer. It adds a navigation bar, a 20-pixel gap, a zoom bar, another
 * 20-pixel gap and a status label, in that order, all driven by the same listener interface.
 */
package ch.abacus.hotdog.lib.ui.diff;

import ch.abacus.hotdog.lib.ui.bar.JStatusBar;
import ch.abacus.hotdog.lib.ui.bar.PdfNavigationBar;
import ch.abacus.hotdog.lib.ui.bar.PdfNavigationBarX;
import ch.abacus.hotdog.lib.ui.bar.PdfStatusLabel;
import ch.abacus.hotdog.lib.ui.bar.PdfZoomBar;
import ch.abacus.hotdog.lib.ui.bar.PdfZoomBarX;
import ch.abacus.lib.util.report.pdf.PdfFileInterface;
import ch.abacus.lib.util.report.pdf.PdfListenerInterface;
import ch.abacus.lib.util.report.pdf.PdfPreviewInterface;
import ch.abacus.lib.util.report.pdf.PdfZoomInterface;
import ch.abacus.lib.util.system.OperatingSystem;

public class DiffStatusBar extends JStatusBar {

	/**
	 * Creates a new status-bar-panel for the diff-viewer.
	 *
	 * @param zoomer the zoomer that will be connected with the status-bar
	 * @param listenerInterface the listener-interface the bars will react on
	 */
	public DiffStatusBar( final PdfZoomInterface zoomer, final PdfListenerInterface listenerInterface, final PdfPreviewInterface preview, final PdfFileInterface fileInterface) {

		super( listenerInterface );

		// Windows gets PdfNavigationBar and PdfZoomBar; every other system gets the X variants of
		// both, with the same arguments.
		addEntry( OperatingSystem.isWindows() ? new PdfNavigationBar( preview, listenerInterface ) : new PdfNavigationBarX( preview, listenerInterface ) );
		addEntry( javax.swing.Box.createHorizontalStrut( 20 ) );
		addEntry( OperatingSystem.isWindows() ? new PdfZoomBar( zoomer, listenerInterface, preview ) : new PdfZoomBarX( zoomer, listenerInterface, preview ) );
		addEntry( javax.swing.Box.createHorizontalStrut( 20 ) );
		PdfStatusLabel statusLabel = new PdfStatusLabel( listenerInterface );
		addEntry( statusLabel );
	}

}
