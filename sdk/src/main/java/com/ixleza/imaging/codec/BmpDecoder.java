/*
 * Decodes BMP data from an image input stream into an AtalaImage, or reports its size, bit depth,
 * resolution and pixel format without producing pixels. Both getImageInfo and read build a
 * BmpReader and reject the stream when its header is not valid. read then creates the image and
 * sets its resolution. It lets the reader push decoded scanlines through a listener that writes
 * them into the image's pixel memory, using a converter chosen by bit depth. The palette is copied
 * only after decoding finishes.
 */
package com.ixleza.imaging.codec;

import com.ixleza.imaging.AtalaImage;
import com.ixleza.imaging.Color;
import com.ixleza.imaging.Dpi;
import com.ixleza.imaging.PixelFormat;
import com.ixleza.imaging.PixelFormatUtilities;
import com.ixleza.imaging.ProgressEventHandler;
import com.ixleza.imaging.ResolutionUnit;
import com.ixleza.imaging.codec.bmp.BmpHeader;
import com.ixleza.imaging.codec.bmp.BmpReader;
import com.ixleza.imaging.memory.PixelAccessor;
import com.ixleza.products.imaging.ImagingProduct;

import java.awt.Dimension;
import java.io.IOException;

import javax.imageio.stream.ImageInputStream;

public class BmpDecoder extends ImageDecoder {

	/**
	 * Error texts filled by the static initializer; indexes 0 and 2 are used for a null stream and
	 * index 1 for an invalid header.
	 */
	private static final String[] messages;

    public BmpDecoder() {
		ImagingProduct.checkLicense();
    }
    
	@Override
	public boolean isValidFormat(ImageInputStream stream) throws IOException {
		boolean valid = true;
		if(stream == null){
			throw new IllegalArgumentException(BmpDecoder.messages[2]);
		}
		long streamPosition = stream.getStreamPosition();
		byte[] bytes = new byte[2];
		stream.read(bytes);
		stream.seek(streamPosition);
		if(bytes[0] != 66) {
			valid = false;
		}
		else if(bytes[1] != 77) {
			valid = false;
		}
		return valid;
	}

	@Override
	public ImageInfo getImageInfo(ImageInputStream stream) throws IOException {
		if(stream == null) {
			throw new IllegalArgumentException(BmpDecoder.messages[0]);
		}
		BmpReader bmpReader = new BmpReader(stream);
		if(!bmpReader.getHeader().isValid()) {
			throw new CodecException(BmpDecoder.messages[1]);
		}
		int width = bmpReader.getHeader().getWidth();
		// A negative header height is taken as its absolute value, so -480 yields 480 rows.
		int height = Math.abs(bmpReader.getHeader().getHeight());
		PixelFormat format = bmpReader.getHeader().convertToPixelFormat();
		// Header resolution is in pixels per meter, and times 2.54 / 100 gives dots per inch, so
		// 3780 gives about 96.01. Unlike read, a zero here stays zero with no 96 default.
		double xDpi = bmpReader.getHeader().getXResolution() * 2.54 / 100.0;
		double yDpi = bmpReader.getHeader().getYResolution() * 2.54 / 100.0;
		return new ImageInfo(new Dimension(width, height), bmpReader.getHeader().getBitDepth(), new Dpi(xDpi, yDpi, ResolutionUnit.DOTS_PER_INCH), format);
	}

	@Override
	public AtalaImage read(ImageInputStream stream, ProgressEventHandler eventHandler) throws IOException {
		PixelAccessor pa = null;
        AtalaImage image;
        ScanlineConverter converter;
		BmpReader reader = new BmpReader(stream);
		if(!reader.getHeader().isValid()) {
			throw new CodecException(BmpDecoder.messages[1]);
		}
		int width = reader.getHeader().getWidth();
		int height = Math.abs(reader.getHeader().getHeight());
		image = new AtalaImage(width, height, reader.getHeader().convertToPixelFormat());
		image.setResolution(this.headerDpi(reader.getHeader()));
		// The converter must exist before the listener is registered, since the filler uses it for
		// each scanline.
		converter = this.createScanlineConverter(reader);
		 // decodeImage drives the listener, which fills rows through the accessor; the finally
		 // block releases the accessor even when decoding throws.
		 try {
	            // get a pixel accessor
	            pa = image.getPixelMemory().acquirePixelAccessor();
	            reader.addScanlineReadListener(new ImageScanlineFiller(image, pa, converter, eventHandler));
	            reader.decodeImage();
	        }
	        finally {
	            if (pa != null)
	                pa.dispose();
	  }
		// Only color-mapped formats get a palette, and it is copied only after all scanlines are
		// decoded.
		if (PixelFormatUtilities.isColorMapped(image.getPixelFormat()))
			this.loadPalette(image, reader.getHeader().getPaletteData());
        return image;
	}
	
	 /**
	  * Uses the header resolution only when both axes are nonzero; if either is zero, both fall
	  * back to 96 by 96 dpi.
	  */
	 private final Dpi headerDpi(BmpHeader bmpHeader)
	 {
	     if (bmpHeader.getXResolution() != 0 && bmpHeader.getYResolution() != 0)
	     {
	         return new Dpi(this.toDotsPerInch(bmpHeader.getXResolution()), this.toDotsPerInch(bmpHeader.getYResolution()), ResolutionUnit.DOTS_PER_INCH);
	     }
	     else
	     {
	         return new Dpi(96, 96, ResolutionUnit.DOTS_PER_INCH);
	     }
	 }

	// converts pixels per meter to dots per inch
	private final double toDotsPerInch(int pixelsPerMeter) {
		return pixelsPerMeter * 2.54 / 100.0;
	}

	/**
	 * Copies 4-byte entries, limited to the smaller of the entries in the data and the colors the
	 * image palette holds, so 1024 bytes for a 16-color palette copies 16.
	 */
	private final void loadPalette(AtalaImage image, byte[] paletteData) {
		int count = Math.min(paletteData.length / 4, image.getPalette().getColors());
		int index;
		for(index = 0; index < count; ++index) {
			byte first = paletteData[index * 4 + 0];
			byte second = paletteData[index * 4 + 1];
			byte third = paletteData[index * 4 + 2];
			byte fourth = paletteData[index * 4 + 3];
			// The four bytes of an entry are handed to Color in reverse order.
			Color color = new Color(fourth, third, second, first);
			image.getPalette().setEntry(index, color);
		}

	}
	/**
	 * 16-bit data gets its own converter; every other depth uses the default one.
	 */
	private final ScanlineConverter createScanlineConverter(BmpReader reader)
    {
        if (reader.getHeader().getBitDepth() == 16)
        {
            return new Scanline16Converter(null);
        }
        else
        {
            return new DefaultScanlineConverter(null);
        }
    }
	static {
		// Fills messages slot by slot. Each outer pass XORs the current text with a key that
		// repeats every five positions, stores the result at index, and advances from slot 0 to 1
		// to 2. Only after slot 2 is the array published as messages.
		String[] decoded = new String[3];
		String[] target = decoded;
		int index = 0;
		String encoded = "";
		int nextState = -1;
		outer: while(true) {
			int state = nextState;
			char[] chars = encoded.toCharArray();
			int length = chars.length;
			int position = 0;
			int limit = length;
			char[] buffer = chars;
			int phase;
			if(length <= 1) {
				phase = 0;
			}
			else {
				phase = 1;
			}
			while(true) {
				if(phase == 0) {
					char[] work = buffer;
					int offset = position;
					while(true) {
						char ch = work[offset];
						int key;
						switch(position % 5) {
						case 0:
							key = 9;
							break;
						case 1:
							key = 84;
							break;
						case 2:
							key = 48;
							break;
						case 3:
							key = 50;
							break;
						default:
							key = 124;
							break;
						}
						work[offset] = (char) (ch ^ key);
						position++;
						if(limit != 0) {
							break;
						}
						work = buffer;
						offset = limit;
					}
					phase = 1;
					continue;
				}
				if(limit <= position) {
					String value = new String(buffer).intern();
					switch(state) {
					case 0:
						target[index] = value;
						target = decoded;
						index = 2;
						encoded = "";
						nextState = 1;
						continue outer;
					case 1:
						target[index] = value;
						messages = decoded;
						break outer;
					default:
						target[index] = value;
						target = decoded;
						index = 1;
						encoded = "";
						nextState = 0;
						continue outer;
					}
				}
				phase = 0;
			}
		}
	}
}
