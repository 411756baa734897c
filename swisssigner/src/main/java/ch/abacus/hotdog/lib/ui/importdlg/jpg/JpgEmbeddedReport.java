/*
 * Decodes a JPEG stream by buffering it fully and letting AWT build the picture, which iText then
 * wraps as a report Image.
 */
package ch.abacus.hotdog.lib.ui.importdlg.jpg;

import ch.abacus.hotdog.lib.ui.importdlg.SinglePictureEmbeddedReport;
import ch.abacus.lib.io.FileTools;

import com.lowagie.text.BadElementException;
import com.lowagie.text.Image;

import java.awt.Toolkit;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class JpgEmbeddedReport extends SinglePictureEmbeddedReport
{
	/**
	 * {@inheritDoc}
	 */
	@Override
	protected Image readImageFromBuffer(final InputStream is)
	throws	IOException,
			BadElementException
	{
		// The whole stream is copied into memory because the AWT toolkit creates images from a
		// byte array, not from a stream.
		final 	ByteArrayOutputStream bos = new ByteArrayOutputStream();
				FileTools.copyStream(is, bos);
		// The null argument passes no colour to the iText wrapper.
		return 	Image.getInstance(Toolkit.getDefaultToolkit().createImage(bos.toByteArray()), null);
	}
}
