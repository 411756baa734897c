/*
 * Reads multi-page TIFF data for the multi-picture report base. initializeBuffer wraps the stream
 * in a random-access buffer held in ra, and countImages, getImage and closeBuffer all use that
 * buffer, so it must be called first. An XMP element can be handed over through the second
 * constructor and read back through embedXMP.
 */
package ch.abacus.hotdog.lib.ui.importdlg.tiff;

import ch.abacus.hotdog.lib.ui.importdlg.MultiplePictureEmbeddedReport;

import com.lowagie.text.Image;
import com.lowagie.text.pdf.RandomAccessFileOrArray;
import com.lowagie.text.pdf.codec.TiffImage;

import electric.xml.Element;

import java.io.IOException;
import java.io.InputStream;

public class TifEmbeddedReport  extends MultiplePictureEmbeddedReport
{
	/**
	 * Set only by the constructor that takes an element; it stays null with the no-argument
	 * constructor.
	 */
	private Element			 xmpElement;
	private RandomAccessFileOrArray	ra;

	/**
	 * Konstruktor
	 *
	 */
	public TifEmbeddedReport() { }
	
	/**
	 * Konstruktor mit Übernahme eines bestehenden XMP-Elementes
	 *
	 * @param embeddedXmpRoot Element
	 */
	public TifEmbeddedReport(final Element embeddedXmpRoot)
	{
		xmpElement = embeddedXmpRoot;
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	protected Image getImage(final int page) throws IOException
	{
		// The caller counts pages from 0, while TiffImage counts from 1, so page 0 reads TIFF page
		// 1.
		return TiffImage.getTiffImage(ra, page + 1);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void initializeBuffer(final InputStream is) throws IOException
	{
		ra = new RandomAccessFileOrArray(is);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected int countImages()
	{
		return TiffImage.getNumberOfPages(ra);
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void closeBuffer() throws IOException
	{
		// Releases the buffer opened in initializeBuffer; getImage must not be called after this.
		ra.close();
	}
	
	/**
	 * Gibt das übernommene XMP-Element zurück.
	 *
	 * @return Element
	 */
	protected Element embedXMP() { return xmpElement; }
}
