package com.ixleza.pdfdoc.generating.resourcehandling.images;

import com.ixleza.internals.reflection.SafeCast;
import com.ixleza.pdfdoc.PdfException;
import com.ixleza.pdfdoc.midlevel.PdfName;
import com.ixleza.pdfdoc.midlevel.MLFilterType;
import com.ixleza.pdfdoc.midlevel.MLImage;
import com.ixleza.products.AtalaInternal;

/**
 * The set of parameters used to compress an image for embedding in a PDF.
 */
public class PdfImageCompression {
	
	/** Gets the codec used for image compression. */
	public final PdfImageCodec getCodec() {
		return codec;
	}
	
	private final void setCodec(PdfImageCodec value) {
		codec = value;
	}
	
	
	private PdfImageCodec codec;
	
	/** Gets the compression parameters specific to the compression codec. */
	public final PdfImageCodecDetails getDetails() {
		return details;
	}
	
	private final void setDetails(PdfImageCodecDetails value) {
		details = value;
	}
	
	private PdfImageCodecDetails details;	
	

	
	/**
	 * Constructs an object to hold an image codec and its parameters.
	 * @param codec A defined value from PdfImageCodec.
	 * @param details Compression parameters specific to the codec.
	 */
	protected PdfImageCompression(PdfImageCodec codec, PdfImageCodecDetails details)
	{
		if (details == null)
			throw new IllegalArgumentException(messages[0]);

		setCodec(codec);
		setDetails(details);
	}
	
	/**
	 * Constructs an object to hold the codec and compression-specific parameters 
	 * for an image with one or two compression filters.
	 * @param pdfImage The image whose filters are examined.
	 * @return A new image compression object.
	 */
	@AtalaInternal
	static PdfImageCompression createCompression(MLImage pdfImage) {
		if (pdfImage.getFilter() == null || pdfImage.getFilter().size() == 0){
			return new PdfNoneImageCompression();
		}
		else if (pdfImage.getFilter().size() > 2)
			throw new PdfException(messages[2]);
		
		int index = pdfImage.getFilter().size() - 1;		
		MLFilterType imageFilterType = PdfImageCompression.MLFilterTypeFromFilterItem(pdfImage.getFilter().get(index));
		switch (imageFilterType) {
			case CCITT_FAX_DECODE:
				return new PdfCCITTGroup4ImageCompression();
			case DCT_DECODE:
				return new PdfDctImageCompression(100);
			case JBIG2_DECODE:
				return new PdfJbig2ImageCompression();
			case JPX_DECODE:
				return new PdfJpxImageCompression();
			case FLATE_DECODE:
				return new PdfFlateImageCompression();
			case LZW_DECODE:
				return new PdfLzwImageCompression();
			default:				
				throw new PdfException(messages[1] + imageFilterType.toString());
		}
	}
	
	// convert filter object to MLFilterType for enum matching
		@AtalaInternal
		public static MLFilterType MLFilterTypeFromFilterItem(Object item) {
			PdfName nameItem = (PdfName) SafeCast.as(item, PdfName.class);
			if (nameItem != null)
				return (MLFilterType) MLFilterType.ASCII_85_DECODE.valueof(nameItem.getName());
			
			String stringItem = (String) SafeCast.as(item, String.class);
			if (stringItem != null)
				return (MLFilterType) MLFilterType.ASCII_85_DECODE.valueof(stringItem);
			
			return (MLFilterType) item;
		}

	
	// Localizable strings used in code.
	 private static final String[] messages;
	 static {
		String[] buf = new String[3];
		buf[0] = decode("");
		buf[1] = decode("");
		buf[2] = decode("");
		messages = buf;
	 }

	// Each character is XOR-ed with a key that cycles every five positions.
	private static String decode(String str) {
		char[] chars = str.toCharArray();
		int index = 0;
		do {
			int key;
			switch (index % 5) {
			case 0:
				key = 16;
				break;
			case 1:
				key = 123;
				break;
			case 2:
				key = 63;
				break;
			case 3:
				key = 59;
				break;
			default:
				key = 55;
				break;
			}
			chars[index] = (char) (chars[index] ^ key);
			index++;
		} while (index < chars.length);
		return new String(chars).intern();
	}
	
}
