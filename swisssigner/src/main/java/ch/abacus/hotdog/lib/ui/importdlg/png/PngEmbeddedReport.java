/*
 * Supplies the single-picture report base with a reader that decodes a PNG input stream through
 * iText's PNG codec.
 */
package ch.abacus.hotdog.lib.ui.importdlg.png;

import ch.abacus.hotdog.lib.ui.importdlg.SinglePictureEmbeddedReport;

import com.lowagie.text.BadElementException;
import com.lowagie.text.Image;
import com.lowagie.text.pdf.codec.PngImage;

import java.io.IOException;
import java.io.InputStream;

public class PngEmbeddedReport extends SinglePictureEmbeddedReport
{
	/**
	 * {@inheritDoc}
	 */
	@Override
	protected Image readImageFromBuffer(final InputStream is)
	throws	IOException,
			BadElementException
	{
		// Decoding errors surface as IOException or BadElementException to the caller.
		return PngImage.getImage(is);
	}
}
