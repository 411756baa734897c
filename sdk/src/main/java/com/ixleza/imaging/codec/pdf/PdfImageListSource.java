package com.ixleza.imaging.codec.pdf;

import com.ixleza.imaging.AtalaImage;
import com.ixleza.pdfdoc.PdfDocumentType;
import com.ixleza.pdfdoc.midlevel.PdfImage;
import com.ixleza.products.AtalaInternal;

import java.util.List;

@AtalaInternal
class PdfImageListSource extends PdfImageSource
{
	private List<PdfImage> images;
	private int index;

	private static final String message = ""
.intern();

	public PdfImageListSource(List<PdfImage> imageList)
	{
		images = imageList;
		index = 0;
	}

	@Override
	public boolean hasMoreImages()
	{
		return index < images.size();
	}

	@Override
	public AtalaImage acquireNext()
	{
		return images.get(index++).getImage();
	}

	@Override
	public void release(AtalaImage image)
	{
		// this does nothing
	}

	@Override
	public PdfImage getPdfImage()
	{
		if (index <= 0 || index > images.size())
		{
			throw new IndexOutOfBoundsException(message);
		}

		return images.get(index - 1);
	}

	/**
	 * Returns the number of Images in the image source.
	 *
	 * @return the total number of images in the image source.
	 */
	@Override
	public int getCount()
	{
		return images.size();
	}

	/**
	 * Returns the Pdf version.
	 *
	 * @return the Pdf version. Ex. 1.4, 1.5
	 */
	@Override
	public double getPdfVersion(PdfEncoder encoder)
	{
		if (encoder.areAllPdf14Compatible(images) || encoder.getDocumentType() == PdfDocumentType.PDF_A_1B)
		{
			return 1.4;
		}
		else
		{
			return 1.5;
		}

	}

	/**
	 * Returns the Pdf version needed for the current image.
	 *
	 * @param encoder the pdf encoder executing this
	 * @return the Pdf version. Ex. 1.4, 1.5
	 */
	@Override
	public double getCurrentImagePdfVersion(PdfEncoder encoder)
	{
		PdfImage image = this.getPdfImage();

		if (encoder.isPdf14Compatible(image.getImage(), image.getCompression()))
		{
			return 1.4;
		}
		else
		{
			return 1.5;
		}
	}
}
