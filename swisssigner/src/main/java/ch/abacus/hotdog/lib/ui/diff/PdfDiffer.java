/*
 * Compares two PDF files page by page as images and writes the result into a new PDF. compare
 * opens both files with JPedal decoders and renders each page. It paints differing pixels red onto
 * the test page's image and adds one image per page to an A4 document in the temp directory, under
 * a random hex name. It also reports progress to registered listeners and closes both decoders at
 * the end. Pages found in only one file are copied without marks.
 */
package ch.abacus.hotdog.lib.ui.diff;

import ch.abacus.hotdog.lib.GlobalStatusHolder;
import ch.abacus.hotdog.lib.request.PdfProgressEvent;
import ch.abacus.hotdog.lib.util.system.FileUtil;

import com.lowagie.text.DocumentException;
import com.lowagie.text.Image;
import com.lowagie.text.PageSize;
import com.lowagie.text.pdf.PdfContentByte;
import com.lowagie.text.pdf.PdfWriter;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;

import org.jpedal.PdfDecoder;
import org.jpedal.exception.PdfException;

public class PdfDiffer {

	private File original;
	private File test;
	private File tempDirectory;
	private int differences = 0;

	private PdfDecoder originalDecoder = new PdfDecoder( true );
	private PdfDecoder testDecoder = new PdfDecoder( true );

	private List<ProgressListener> listeners = new ArrayList<ProgressListener >();

	public PdfDiffer( File original, File test, File tempDirectory ) {
		this.original = original;
		this.test = test;
		this.tempDirectory = tempDirectory;

		initializeDecoder( originalDecoder );
		initializeDecoder( testDecoder );
	}

	private void initializeDecoder(PdfDecoder decoder) {
		// Both decoders use the same mode, with the text and raw-image flags added together.
		decoder.setExtractionMode( PdfDecoder.TEXT + PdfDecoder.RAWIMAGES );
	}

	public void addProgressListener(ProgressListener progressListener) {
		if( ! listeners.contains(progressListener) )
		listeners.add( progressListener );
	}

	public void fireProgressListeners(int progress, String text) {
		for (ProgressListener listener : listeners) {
			listener.progress(new PdfProgressEvent(progress, text));
		}
	}

	public int getDifferences() {
		return differences;
	}

	public File compare() throws PdfException {
		try {
		originalDecoder.openPdfFile( original.getAbsolutePath() );
		testDecoder.openPdfFile( test.getAbsolutePath() );

		File file = new File(tempDirectory, getRandomString() + ".pdf" );
		FileUtil.mkdirs( file.getParentFile() );

		// Progress is measured against the longer file's page count.
		int maxPages = Math.max( originalDecoder.getPageCount(), testDecoder.getPageCount() );

		com.lowagie.text.Document document = null;
		try ( FileOutputStream fos = new FileOutputStream(file); ){
			document = new com.lowagie.text.Document( PageSize.A4, 50, 50, 50, 50 );

			PdfContentByte cb;
			try {
				PdfWriter writer = com.lowagie.text.pdf.PdfWriter.getInstance( document, fos );
				document.open();
				cb = writer.getDirectContent();

				// A failure rendering or adding one page is logged, and the loop goes on with the
				// next page.
				for (int page=1; page <= originalDecoder.getPageCount(); page++) {
					try {
						java.awt.image.BufferedImage originalImage = originalDecoder.getPageAsImage(page);
						if( page <= testDecoder.getPageCount() ) {
							java.awt.image.BufferedImage testImage = testDecoder.getPageAsImage(page);
							compare( page, maxPages, document, cb, originalImage, testImage );
						} else {
							addImage( document, page, maxPages, cb, originalImage );
						}
					} catch( java.io.IOException io ) {
						GlobalStatusHolder.instance.getLogger().log( Level.WARNING, "" , io );
					} catch( DocumentException de ) {
						GlobalStatusHolder.instance.getLogger().log( Level.WARNING, "" , de );
					}
				}

				// Pages only the test file has are added unmarked. An exception here leaves this
				// loop and is logged by the outer handlers.
				for (int i=originalDecoder.getPageCount() + 1; i<=testDecoder.getPageCount(); i++) {
					addImage( document, i, maxPages, cb, testDecoder.getPageAsImage(i) );
				}
			} finally {
				document.close();
			}
		} catch( DocumentException de ) {
			GlobalStatusHolder.instance.getLogger().log( Level.WARNING, "" , de );
		} catch( java.io.IOException io ) {
			GlobalStatusHolder.instance.getLogger().log( Level.WARNING, "" , io );
		} finally {
			// Listeners get a final 100 even after an error.
			fireProgressListeners( 100, "" );
		}

		// The file is returned whether or not writing succeeded; the errors above are only logged.
		return file;
		} finally {
			originalDecoder.closePdfFile();
			testDecoder.closePdfFile();
		}
	}

	private void addImage(com.lowagie.text.Document document, int page, int maxPageCount, PdfContentByte cb, java.awt.image.BufferedImage image) throws java.io.IOException, DocumentException {
		Image img = Image.getInstance(image, null);

		int allowedWidth = 595; // 8.27 * 72
		int allowedHeight = 842; //11.69 * 72

		// A landscape image swaps the bounds to 842 by 595 points.
		if( img.getScaledWidth() > img.getScaledHeight() ) {
			int temp = allowedWidth;
			allowedWidth = allowedHeight;
			allowedHeight = temp;
		}

		// Images that fit keep their size; larger ones shrink with their aspect ratio kept.
		if( img.getScaledWidth() > allowedWidth || img.getScaledHeight() > allowedHeight ) {
			img.scaleToFit( allowedWidth, allowedHeight );
		}

		// Example: a 1200 by 900 image gets bounds 842 by 595, is scaled to about 793 by 595, and
		// goes on a rotated A4 page.
		document.setPageSize( allowedWidth > allowedHeight ? PageSize.A4.rotate() : PageSize.A4 );
		document.newPage();
		// Placed at the page's bottom-left corner.
		img.setAbsolutePosition(0, 0);
		cb.addImage(img);
	    document.newPage();

	    // Integer division, so page 3 of 8 gives 37.
	    int progress = 100 * page / maxPageCount;
	    fireProgressListeners( progress, (progress) + "%" );

	}

	/**
	 * Draws onto the test image itself, so the image added afterwards carries the marks.
	 */
	private void compare(int page, int maxPages, com.lowagie.text.Document document, PdfContentByte cb, BufferedImage original, BufferedImage test) throws java.io.IOException, DocumentException {
		Graphics2D g2 = (Graphics2D) test.getGraphics();

		int h = original.getHeight();
		int w = original.getWidth();
		int h2 = test.getHeight();
		int w2 = test.getWidth();

		// Only the area both images share is scanned. For example, 600x800 against 620x780 scans
		// 600 by 780 pixels.
		if( h > h2 ) {
			h = h2;
		}
		if( w > w2 ) {
			w = w2;
		}

		// Red at 60% opacity, painted over the test page.
		g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.6f));
		g2.setColor( Color.red );

		final int allowed = 100000;
		for (int x=w-1; x>-1; x--) {
			for (int y=h-1; y>-1; y--) {
				if(original.getRGB(x, y) != test.getRGB(x, y)) {
					// Each differing pixel gets a short diagonal red stroke.
					g2.drawLine( x, y , x + 1, y + 1 );
					differences++;
					// When the running count reaches exactly 100000, both indices are set to -1,
					// which ends both loops.
					if(differences == allowed) {
						System.out.println( "more than " + allowed + " differences" );
						x=-1;
						y=-1;
					}
				}
			}
		}

		// The original image is used only while this instance has counted no difference on any
		// page so far.
		if( differences == 0 ) {
			// no differences found so far, the original page is used
			addImage( document, page, maxPages, cb, original );
		} else {
			addImage( document, page, maxPages, cb, test );
		}
	}

	/**
	 * Produces up to 16 hex digits for the output file name, from a SecureRandom that is also fed
	 * the current time.
	 */
	private String getRandomString() {
		SecureRandom random = new SecureRandom();
		random.setSeed( System.currentTimeMillis() );
		return Long.toHexString(random.nextLong());
	}

}
