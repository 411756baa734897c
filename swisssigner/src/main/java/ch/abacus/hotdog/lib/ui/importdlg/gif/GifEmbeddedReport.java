/*
 * Reads an animated or multi-frame GIF and exposes its frames one by one to the multi-picture
 * report base.
 */
package ch.abacus.hotdog.lib.ui.importdlg.gif;

import ch.abacus.hotdog.lib.ui.importdlg.MultiplePictureEmbeddedReport;

import com.lowagie.text.Image;
import com.lowagie.text.pdf.codec.GifImage;

import java.io.IOException;
import java.io.InputStream;

public class GifEmbeddedReport  extends MultiplePictureEmbeddedReport
{
	/**
	 * Holds the decoded GIF; it stays null until initializeBuffer runs.
	 */
	private GifImage gif;
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void initializeBuffer(final InputStream is) throws IOException
	{
		// Must run before countImages or getImage, because both dereference the field this
		// assignment sets.
		gif = new GifImage(is);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected int countImages()
	{
		// The count comes from the decoder, so a single-frame GIF yields 1.
		return gif.getFrameCount();
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void closeBuffer() throws IOException
	{
		// Nothing to do
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected Image getImage(final int image) throws IOException
	{
		// GIF frames are 1-based
		return gif.getImage(image + 1);
	}
}
