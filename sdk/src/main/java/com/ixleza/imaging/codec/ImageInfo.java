/*
 * Holds facts about an image: size, color depth, resolution, pixel format and frame count.
 * BmpDecoder.getImageInfo returns one of these without reading pixels. Values are set once in the
 * constructors and have no setters. toString joins them with texts from the messages table.
 */
package com.ixleza.imaging.codec;

import com.ixleza.imaging.Dpi;
import com.ixleza.imaging.PixelFormat;
import com.ixleza.products.imaging.ImagingProduct;

import java.awt.Dimension;

public class ImageInfo {
	/**
	 * Number of frames; the four-argument constructor sets 1.
	 */
	private int frameCount;
	 private Dimension size;
	 private Dpi resolution;
	 private PixelFormat pixelFormat;
	 private int colorDepth;
	 /**
	  * Five text pieces, used only by toString and placed between the field values.
	  */
	 private static final String[] messages;
	 static {
		 // Each outer pass XORs the current text with a key that repeats every five positions,
		 // stores it at index, and advances from slot 0 to 4. messages is assigned only after slot
		 // 4.
		 String[] decoded = new String[5];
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
							 key = 69;
							 break;
						 case 1:
							 key = 78;
							 break;
						 case 2:
							 key = 32;
							 break;
						 case 3:
							 key = 29;
							 break;
						 default:
							 key = 51;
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
						 target = decoded;
						 index = 3;
						 encoded = "";
						 nextState = 2;
						 continue outer;
					 case 2:
						 target[index] = value;
						 target = decoded;
						 index = 4;
						 encoded = "";
						 nextState = 3;
						 continue outer;
					 case 3:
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
	 /**
	  * Single-frame form; it delegates with a frame count of 1.
	  */
	 public ImageInfo(Dimension size, int colorDepth, Dpi dpi, PixelFormat pixelFormat)
	 {
	     this(size, colorDepth, dpi, pixelFormat,1);
	 }   
  /**
   * Stores the arguments as given, with no checks, after the license check.
   */
  public ImageInfo(Dimension size,int colorDepth,Dpi resolution,PixelFormat pixelFormat,int frameCount )
  {
    ImagingProduct.checkLicense();
    this.size = size;
    this.colorDepth = colorDepth;
    this.resolution = resolution;
    this.pixelFormat = pixelFormat;
    this.frameCount = frameCount;
  }

  public final Dimension getSize()
  {
    return this.size;
  }

  public final Dpi getResolution()
  {
    return this.resolution;
  }

  public final PixelFormat getPixelFormat()
  {
    return this.pixelFormat;
  }

  public final int getFrameCount()
  {
    return this.frameCount;
  }

  public final int getColorDepth()
  {
    return colorDepth;
  }

  @Override
  public String toString()
  {
	  // Pieces are taken in the order 2, 1, 0, 4, 3 around pixel format, size, resolution and
	  // frame count, and each field's own toString supplies its value.
	  return messages[2] + this.pixelFormat.toString() + messages[1] + this.size.toString() + messages[0] + this.resolution.toString() + messages[4] + this.frameCount + messages[3];
  }
}
