/*
 * Works through the buffer's queue of requested rows in a background thread. For each row it
 * renders the page through the decoder, scales it to a 75-pixel-high thumbnail with a light gray
 * border and stores the result in the buffer. After each stored icon it prunes queued rows and
 * icons that lie outside the visible range. The loop ends as soon as dequeuePage yields null or
 * the thread is interrupted.
 */
package ch.abacus.hotdog.lib.ui.thumbnail;

import ch.abacus.lib.util.report.pdf.PdfNativeInterface;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;

import javax.swing.ImageIcon;

import org.jpedal.PdfDecoder;
import org.jpedal.exception.PdfException;

public class PdfThumbnailThread extends Thread {
    private PdfThumbnailBuffer buffer;
    private PdfDecoder decoder;

    private static final int THUMBNAIL_BUTTON_HEIGHT = 75;

    /**
     * Constructor which accepts the necessary parameters.
     * @param nativeInterface Interface to the native PDF interface
     * @param buffer Object with access to the data
     */
    public PdfThumbnailThread ( PdfNativeInterface nativeInterface, PdfThumbnailBuffer buffer ) {
        this.buffer = buffer;
        this.decoder = (PdfDecoder)nativeInterface.getNativeObject();
        setName("PdfThumbnailThread");
    }

    /*
     * (non-Javadoc)
     * @see java.lang.Thread#run()
     */
    public void run () {
        Integer pageNumber;
        do {
            pageNumber = buffer.dequeuePage();
            if ( pageNumber == null ) {
                return;
            }
            if (isInterrupted() ) {
                return;
            }

            try {
                // The row index is zero-based, but the decoder counts pages from 1, so row 0
                // renders page 1.
                BufferedImage page = decoder.getPageAsImage(pageNumber + 1);
                // A width of -1 keeps the aspect ratio: an 800-pixel-high page that is 600 pixels
                // wide becomes about 56 by 75.
                Image scaledImage = page.getScaledInstance(-1, THUMBNAIL_BUTTON_HEIGHT, BufferedImage.SCALE_SMOOTH);

                // Das skalierte Image wird in ein gebuffertes RGB-Image kopiert
                // und mit einem grauen Rahmen versehen.
                final BufferedImage smoothImage  = new BufferedImage(scaledImage.getWidth(null), scaledImage.getHeight(null),BufferedImage.TYPE_INT_RGB);
                Graphics2D g2 = smoothImage.createGraphics();
                g2.setColor(Color.lightGray);
                g2.drawImage(scaledImage, 0, 0, null);
                // Subtracting 1 from the width and height keeps the border on the last pixel
                // column and row inside the image.
                g2.draw(new Rectangle(0, 0, scaledImage.getWidth(null) - 1, scaledImage.getHeight(null) - 1));

                ImageIcon pageIcon = new ImageIcon(smoothImage);
                buffer.addIcon(pageNumber, pageIcon);
                buffer.removeInvalidItems();

            }
            catch (PdfException e) {
                // A failed page gets no icon, so its row keeps the placeholder, and the model
                // enqueues it again the next time it reads that row.
                e.printStackTrace();
            }
        } while ( !isInterrupted() );
    }

}
