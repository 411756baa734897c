package com.ixleza.imaging.codec.pdf;

import com.ixleza.imaging.AtalaImage;
import com.ixleza.imaging.imagesources.ImageSource;
import com.ixleza.pdfdoc.midlevel.PdfImage;
import com.ixleza.products.AtalaInternal;

@AtalaInternal
class ImageSourcePdfImages extends PdfImageSource
{
	private ImageSource imageSource;
	private AtalaImage currentImage;
	private PdfImage pdfImage;

	private static final String message = ""
.intern();

	public ImageSourcePdfImages(ImageSource source)
	{
		imageSource = source;
		currentImage = null;
	}

	@Override
	public boolean hasMoreImages()
	{
		return imageSource.hasMoreImages();
	}

	@Override
	public AtalaImage acquireNext()
	{
		// get the next image
		currentImage = imageSource.acquireNext();
		// creating the pdf sub-image is deferred until we have to
		// write it out.
		pdfImage = null;
		return currentImage;
	}

	@Override
	public void release(AtalaImage image)
	{
		imageSource.release(image);
		currentImage = null;
		pdfImage = null;
	}

	@Override
	public PdfImage getPdfImage()
	{
		if (currentImage == null)
		{
			throw new NullPointerException(message);
		}
		if (pdfImage == null)
		{
			pdfImage = new PdfImage(currentImage, PdfCompressionType.AUTO);
		}
		return pdfImage;
	}

	/**
	 * Returns the number of Images in the image source.
	 *
	 * @return the total number of images in the image source, or -1 if it is not known.
	 */
	@Override
	public int getCount()
	{
		if (imageSource.getTotalImagesKnown())
		{
			return imageSource.getTotalImages();
		}
		return -1;
	}

	/**
	 * Returns the Pdf version.
	 *
	 * @return the Pdf version. Ex. 1.4, 1.5
	 */
	@Override
	public double getPdfVersion(PdfEncoder encoder)
	{
		return 1.4;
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
		if (encoder.isPdf14Compatible(currentImage, pdfImage.getCompression()))
		{
			return 1.4;
		}
		else
		{
			return 1.5;
		}
	}
}
