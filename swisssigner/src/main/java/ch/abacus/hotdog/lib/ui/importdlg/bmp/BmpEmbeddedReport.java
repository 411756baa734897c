/*
 * Supplies the single-picture report base with a reader that decodes a BMP input stream into an
 * iText Image.
 */
package ch.abacus.hotdog.lib.ui.importdlg.bmp;

import ch.abacus.hotdog.lib.ui.importdlg.SinglePictureEmbeddedReport;

import com.lowagie.text.Image;
import com.lowagie.text.pdf.codec.BmpImage;

import java.io.IOException;
import java.io.InputStream;

public class BmpEmbeddedReport extends SinglePictureEmbeddedReport
{
  /**
   * {@inheritDoc}
   */
  @Override
  protected Image readImageFromBuffer(final InputStream is)
  throws IOException
  {
    // The stream is handed straight to iText's BMP codec, and any read or format error surfaces as
    // the declared IOException.
    return BmpImage.getImage(is);
  }
}
