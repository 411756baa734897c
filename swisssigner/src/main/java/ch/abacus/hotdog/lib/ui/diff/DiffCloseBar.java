package ch.abacus.hotdog.lib.ui.diff;

import ch.abacus.hotdog.lib.GlobalStatusHolder;
import ch.abacus.hotdog.lib.ui.bar.PdfInformationBar;
import ch.abacus.lib.util.report.MenuTools;

/**
 * A close-bar for the diff-viewer.
 */
public class DiffCloseBar extends PdfInformationBar {

	private DiffViewer diffViewer;

	/**
	 * Creates a new CloseBar
	 *
	 * @param diffViewer the viewer that can be closed with the bar
	 */
	public DiffCloseBar( final DiffViewer diffViewer ) {
		this.diffViewer = diffViewer;

		MenuTools.parseCaption( btnInformation, GlobalStatusHolder.instance.getNls( GlobalStatusHolder.NlsType.Preview, "close" ) );

		setVisible(true);
	}

	@Override
	protected void infoBarClicked() {
		diffViewer.setVisible(false);
		diffViewer.dispose();
	}

}
