/*
 * Dialog that shows one PDF in a PdfPreview, with a close bar on top, a scroll pane in the middle
 * and navigation, zoom and status bars below. The constructor calls populate once to build this
 * layout, and openFile then loads a file into the preview and shows its first page.
 */
package ch.abacus.hotdog.lib.ui.diff;

import ch.abacus.hotdog.lib.GlobalStatusHolder;
import ch.abacus.hotdog.lib.ui.OSXPolish;
import ch.abacus.hotdog.lib.ui.PdfPreview;
import ch.abacus.hotdog.lib.ui.PdfPreviewUtilities;
import ch.abacus.hotdog.lib.ui.PreviewScrollPane;

import java.awt.BorderLayout;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;

public class DiffViewer extends JDialog {


	private PdfPreview preview;

	public DiffViewer( final JFrame owner ) {
		super( owner );
		setTitle( GlobalStatusHolder.instance.getNls( GlobalStatusHolder.NlsType.Preview, "compare pdf" ) );
		populate();

		// Set after populate, which set DO_NOTHING_ON_CLOSE, so in the end closing the window
		// disposes the dialog.
		setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
	}


	private void populate() {
		setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);

		JPanel panel = new JPanel( new BorderLayout() );
		OSXPolish.installPanel( panel );

		preview = new PdfPreview( new DiffFileAccessor(), getLocale() );

		// The one preview serves as zoomer, listener, preview and file interface at once.
		DiffStatusBar statusBar = new DiffStatusBar( preview, preview, preview, preview );
		PreviewScrollPane previewScrollPane = new PreviewScrollPane( preview );
			previewScrollPane.setBorder( BorderFactory.createEmptyBorder() );
			OSXPolish.installPanel( previewScrollPane );
		DiffCloseBar closePane = new DiffCloseBar( this );

		panel.add( closePane, BorderLayout.NORTH );
		panel.add( previewScrollPane, BorderLayout.CENTER );
		panel.add( statusBar, BorderLayout.SOUTH );

		// Page-wise scrolling moves 350 pixels and unit steps move 35.
		previewScrollPane.getVerticalScrollBar().setBlockIncrement( 350 );
		previewScrollPane.getVerticalScrollBar().setUnitIncrement( 35 );
		PdfPreviewUtilities.addScrollListeners( previewScrollPane, preview );

		getContentPane().add(panel);

	}

	public void openFile(File file) {
		// Opens with null as the second argument, then selects page 1.
		preview.open( file, null );
		preview.select( 1 );
	}

	public static final void main( String[] args ) throws Exception {
	}


}
