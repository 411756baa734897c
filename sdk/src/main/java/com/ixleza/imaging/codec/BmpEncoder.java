/*
 * Writes an AtalaImage as BMP data to an image output stream, optionally with a compression code.
 * save first converts two formats outside the supported list: 16bpp grayscale with alpha becomes
 * 8bpp grayscale, and 32bpp CMYK becomes 24bpp BGR. It then rejects any other unsupported format.
 * A BmpHeader built from the image feeds a BmpWriter, which pulls scanlines through a listener
 * reading the image's pixel memory. save returns the number of bytes written.
 */
package com.ixleza.imaging.codec;

import com.ixleza.imaging.AtalaImage;
import com.ixleza.imaging.IncompatiblePixelFormatException;
import com.ixleza.imaging.PixelFormat;
import com.ixleza.imaging.ProgressEventHandler;
import com.ixleza.imaging.codec.bmp.BmpHeader;
import com.ixleza.imaging.codec.bmp.BmpWriter;
import com.ixleza.imaging.memory.PixelAccessor;
import com.ixleza.products.imaging.ImagingProduct;

import java.io.IOException;

import javax.imageio.stream.ImageOutputStream;

public class BmpEncoder extends ImageEncoder {
	/**
	 * Error texts set by the static initializer: index 1 for a null stream and index 0 for an
	 * unsupported pixel format.
	 */
	private static final String[] messages;
    /**
     * Compression used by the next save; code 0 selects the writer constructor without a
     * compression argument.
     */
    private BmpCompression compression;
    /**
     * Formats save accepts after its conversions; assigned at the end of the static initializer
     * together with messages.
     */
    static PixelFormat[] supportedFormats;
    public BmpEncoder() {
    	compression = BmpCompression.NONE;
		ImagingProduct.checkLicense();
    }
    public BmpEncoder(BmpCompression compression){
    	// The field is first set to NONE, then replaced by the argument.
    	this.compression = BmpCompression.NONE;
		ImagingProduct.checkLicense();
        this.compression = compression;
	}
    public final BmpCompression getCompression()  {
    	return this.compression;
    }
    public final void setCompression(BmpCompression compression)  {
        this.compression = compression;
     }
    @Override
    public PixelFormat[] getSupportedPixelFormats() {
    	return BmpEncoder.supportedFormats;
    }
    @Override
    public int save(ImageOutputStream stream,AtalaImage atalaImage,ProgressEventHandler eventHandler) throws IOException {    
    	   BmpWriter bmpWriter = null;
    	    if(stream == null)
    	      throw new IllegalArgumentException(messages[1]);
    	    // Kept so the finally block can tell whether a converted copy was made and must be
    	    // disposed; the caller's own image is never disposed here.
    	    AtalaImage original = atalaImage;
    	    if(atalaImage.getPixelFormat() == PixelFormat.PIXEL_16BPP_GRAYSCALE_ALPHA)
    	    	atalaImage = atalaImage.getChangedPixelFormat(PixelFormat.PIXEL_8BPP_GRAYSCALE);
    	    else if(atalaImage.getPixelFormat() == PixelFormat.PIXEL_32BPP_CMYK)
    	    	atalaImage = atalaImage.getChangedPixelFormat(PixelFormat.PIXEL_24BPP_BGR);  
    	    // Checked after conversion, so CMYK and grayscale-with-alpha inputs pass as their
    	    // converted formats.
    	    if(!isPixelFormatSupported(atalaImage.getPixelFormat()))
    	    	throw new IncompatiblePixelFormatException(messages[0]);
    	    int length ;
    	    try
    	    {
    	      // The start position lets the return value count only the bytes this call writes.
    	      long start = stream.getStreamPosition();
    	      BmpHeader bmpHeader = new BmpHeader(atalaImage);
    	      if(compression.getCode() == 0)
    	      {
    	        bmpWriter = new BmpWriter(bmpHeader, atalaImage.getColorProfile(), atalaImage.getPixelFormat(), atalaImage.getResolution(), atalaImage.getHeight(), atalaImage.getWidth(), bmpHeader.getGamma());
    	      }
    	      else
    	      {
    	        bmpWriter = new BmpWriter(bmpHeader, atalaImage.getColorProfile(), atalaImage.getPixelFormat(), atalaImage.getResolution(), atalaImage.getHeight(), atalaImage.getWidth(), bmpHeader.getGamma(), compression.getCode());
    	      }
    	      PixelAccessor pixelAccessor = null;
    	      // The accessor is released whether or not encoding throws.
    	      try {
    	    	pixelAccessor = atalaImage.getPixelMemory().acquirePixelAccessor();
    	    	bmpWriter.addReadScanlineListener(new EncodeScanlineListener(atalaImage, pixelAccessor, eventHandler));
    	    	bmpWriter.encodeImage(stream);
    	      }finally {
    	    	  if(pixelAccessor != null)
    	    		  pixelAccessor.dispose();  
    	      }
    	      // Bytes written, cast to int; start 100 and end 1178 give 1078.
    	      length = (int)(stream.getStreamPosition() - start);
    	    }
    	    finally{
    	    	if(original != atalaImage)
    	    		atalaImage.dispose();
    	    }
    	    return length;
    	    }
 

	/**
	 * Copies as many bytes as the shorter array holds; any extra bytes in dst keep their values.
	 */
	private static void copyBytes(byte[] src, byte[] dst) {
		System.arraycopy(src, 0, dst, 0, Math.min(src.length, dst.length));
	}
	/**
	 * Package-level entry point to the private copy.
	 */
	static void copyRowBytes(byte[] src, byte[] dst){
		BmpEncoder.copyBytes(src, dst);
		
	}
	static {
		// Fills slot 0 then slot 1, each pass XORing the current text with a key that repeats
		// every five positions. The last pass publishes messages and builds supportedFormats, so
		// neither is set before this block completes.
		String[] decoded = new String[2];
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
							key = 33;
							break;
						case 1:
							key = 18;
							break;
						case 2:
							key = 113;
							break;
						case 3:
							key = 47;
							break;
						default:
							key = 6;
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
						messages = decoded;
						supportedFormats = new PixelFormat[] {PixelFormat.PIXEL_1BPP_INDEXED, PixelFormat.PIXEL_4BPP_INDEXED,
								PixelFormat.PIXEL_8BPP_INDEXED, PixelFormat.PIXEL_8BPP_GRAYSCALE,
								PixelFormat.PIXEL_24BPP_BGR, PixelFormat.PIXEL_32BPP_BGR};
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
