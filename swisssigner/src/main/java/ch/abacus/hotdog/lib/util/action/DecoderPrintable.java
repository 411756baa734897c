package ch.abacus.hotdog.lib.util.action;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Pageable;
import java.awt.print.Printable;
import java.awt.print.PrinterException;

import org.jpedal.PdfDecoder;
import org.jpedal.exception.PdfException;

/**
 * Hands the decoder's pages to a print job: the pages of the decoder's print range, each drawn as
 * the decoder renders it, fitted into the printable area of its page format.
 */
public class DecoderPrintable implements Pageable, Printable {
	private final PdfDecoder decoder;

	public DecoderPrintable(PdfDecoder decoder) {
		this.decoder = decoder;
	}

	public int getNumberOfPages() {
		return decoder.getNumberOfPages();
	}

	public PageFormat getPageFormat(int pageIndex) {
		return decoder.getPageFormat(pageIndex);
	}

	public Printable getPrintable(int pageIndex) {
		return this;
	}

	public int print(Graphics graphics, PageFormat pageFormat, int pageIndex) throws PrinterException {
		if (pageIndex >= getNumberOfPages())
			return NO_SUCH_PAGE;
		int[] pages = decoder.swingPrinter.listOfPages;
		// The decoder lists the pages of its print range as offsets from the range's first page.
		int page = pages != null && pageIndex < pages.length ? decoder.swingPrinter.start + pages[pageIndex] : pageIndex + 1;
		BufferedImage image;
		try {
			image = decoder.getPageAsImage(page);
		} catch (PdfException e) {
			throw new PrinterException(e.getMessage());
		}
		if (image == null)
			return NO_SUCH_PAGE;
		double scale = Math.min(pageFormat.getImageableWidth() / image.getWidth(), pageFormat.getImageableHeight() / image.getHeight());
		Graphics2D g2 = (Graphics2D) graphics;
		g2.drawImage(image, (int) pageFormat.getImageableX(), (int) pageFormat.getImageableY(),
				(int) (image.getWidth() * scale), (int) (image.getHeight() * scale), null);
		return PAGE_EXISTS;
	}
}
