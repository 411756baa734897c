/*
 * Answers questions about each supported PixelFormat from one static table, filled once when the
 * class loads. Each table entry holds bits per pixel, channels, bits per channel and a bit set of
 * flags. The predicates test single flags, and isContinuous and isRGBColor are built from those
 * predicates. Row stride and image size are computed in bytes, with each row padded to a 4-byte
 * boundary. Any format missing from the table makes a lookup throw IllegalArgumentException.
 */
package com.ixleza.imaging;

import com.ixleza.products.AtalaInternal;

import java.util.HashMap;

public final class PixelFormatUtilities 
{
	// flag layout (from lsb)
	// bit 0 Color
	// bit 1 Gray
	// bit 2 more than 8 bits per channel
	// bit 3 has alpha
	// bit 4 color-mapped (has palette)
	private static int colorFlag = 0x1;
	private static int grayFlag = 0x2;
	private static int multiByteFlag = 0x4;
	private static int alphaFlag = 0x8;
	private static int colorMappedFlag = 0x10;
	
/**
 * Filled only by the static initializer and read by getFormatInfo; no method adds to it later.
 */
private static HashMap<PixelFormat, PixelFormatInfo> formatInfos;

	static
	{
		formatInfos = new HashMap<PixelFormat, PixelFormatInfo>();
		formatInfos.put(PixelFormat.PIXEL_16BPP_GRAYSCALE, new PixelFormatInfo(16, 1, 16, grayFlag | multiByteFlag));
		formatInfos.put(PixelFormat.PIXEL_16BPP_GRAYSCALE_ALPHA, new PixelFormatInfo(16, 2, 8, grayFlag | alphaFlag));
		formatInfos.put(PixelFormat.PIXEL_1BPP_INDEXED, new PixelFormatInfo(1, 1, 1, colorMappedFlag));
		formatInfos.put(PixelFormat.PIXEL_24BPP_BGR, new PixelFormatInfo(24, 3, 8, colorFlag));
		// Three channels packed into 32 bits, so bits per pixel is larger than channels times bits
		// per channel; CMYK is flagged only as color, which isRGBColor has to exclude by name.
		formatInfos.put(PixelFormat.PIXEL_32BPP_BGR, new PixelFormatInfo(32, 3, 8, colorFlag));
		formatInfos.put(PixelFormat.PIXEL_32BPP_BGRA, new PixelFormatInfo(32, 4, 8, colorFlag | alphaFlag));
		formatInfos.put(PixelFormat.PIXEL_32BPP_CMYK, new PixelFormatInfo(32, 4, 8, colorFlag));
		formatInfos.put(PixelFormat.PIXEL_48BPP_BGR, new PixelFormatInfo(48, 3, 16, colorFlag | multiByteFlag));
		formatInfos.put(PixelFormat.PIXEL_4BPP_INDEXED, new PixelFormatInfo(4, 1, 4, colorMappedFlag));
		formatInfos.put(PixelFormat.PIXEL_64BPP_BGRA, new PixelFormatInfo(64, 4, 16, colorFlag | alphaFlag | multiByteFlag));
		formatInfos.put(PixelFormat.PIXEL_8BPP_GRAYSCALE, new PixelFormatInfo(8, 1, 8, grayFlag));
		formatInfos.put(PixelFormat.PIXEL_8BPP_INDEXED, new PixelFormatInfo(8, 1, 8, colorMappedFlag));		
	}
	
	private static PixelFormatInfo getFormatInfo(PixelFormat pf)
	{
		// A null format finds no entry and is rejected the same way as an unlisted format.
		PixelFormatInfo res = formatInfos.get(pf);
		if (res == null)
			throw new IllegalArgumentException();
		return res;
	}

	public static boolean isColor(PixelFormat pixelFormat) {
		PixelFormatInfo info = getFormatInfo(pixelFormat);
		return (info.Flags & colorFlag) != 0;
	}
	
	public static boolean isGray(PixelFormat pixelFormat) {
		PixelFormatInfo info = getFormatInfo(pixelFormat);
		return (info.Flags & grayFlag) != 0;
	}
	
	public static boolean isColorMapped(PixelFormat pixelFormat) {
		PixelFormatInfo info = getFormatInfo(pixelFormat);
		return (info.Flags & colorMappedFlag) != 0;
	}
	
	public static boolean isMultiByte(PixelFormat pixelFormat) 
	{
		PixelFormatInfo info = getFormatInfo(pixelFormat);
		return (info.Flags & multiByteFlag) != 0;
	}
	
	public static boolean hasAlpha(PixelFormat pixelFormat) 
	{
		PixelFormatInfo info = getFormatInfo(pixelFormat);
		return (info.Flags & alphaFlag) != 0;
	}
	
	public static boolean isContinuous(PixelFormat pixelFormat)
	{
		// Gray, CMYK and every other format without a palette count as continuous.
		return (!isColorMapped(pixelFormat));
	}

	public static boolean isRGBColor(PixelFormat pixelFormat)
	{
		// most color formats are organized as RGB, only CMYK is different
		return isColor(pixelFormat) && isContinuous(pixelFormat) && pixelFormat != PixelFormat.PIXEL_32BPP_CMYK;
	}
	
	public static int bitsPerPixel(PixelFormat pixelFormat)
	{
		return getFormatInfo(pixelFormat).BitsPerPixel;
	}
	
	public static int channelsPerPixel(PixelFormat pixelFormat)
	{
		return getFormatInfo(pixelFormat).ChannelsPerPixel;
	}
	
	public static int bitsPerChannel(PixelFormat pixelFormat)
	{
		return getFormatInfo(pixelFormat).BitsPerChannel;
	}

	/**
	 * @return Effective stride for the specified parameters.
	 */
	@AtalaInternal
	public static int paddedRowWidth(int bitsPerPixel, int width, int stride)
	{
		// Rounds the row's bit count up to a multiple of stride*8 bits and returns bytes; for 24
		// bpp, width 5, stride 4: (120+31)/32=4, times 4 gives 16 bytes, and 1 bpp at width 33
		// gives 8 bytes.
		if (stride == 0)
			throw new IllegalArgumentException(strings[13]);
		
		// do round up calculation to account for a width that does not fall on a byte aligned
		// value of the bits per pixel.  That was the value will have sufficient padding.
		int tdenom = stride * 8;
		// reduced round up calculation with a stride is (width + stride - 1) / stride.   Where
		// 1 is replaced with the total bits (8) for rounder up algorithm
		int t1 = (bitsPerPixel * width + (tdenom - 1)) / tdenom;
		// this converts the number of strides to a total stride value.
		t1 *= stride;
		
		return t1;
	}
	
	public static int rowStride(PixelFormat pixelFormat, int width)
	{
		// Rows are always aligned to 4 bytes here.
		return paddedRowWidth(bitsPerPixel(pixelFormat), width, 4);
	}
	
	public static int rowStride(int bitsPerPixel, int width)
	{
		return paddedRowWidth(bitsPerPixel, width, 4);
	}
	
	public static int imageSize(PixelFormat pixelFormat, int width, int height)
	{
		// Assumes every row has the same padded stride and that there is no padding between rows.
		return rowStride(pixelFormat, width) * height;
	}
	
	@AtalaInternal
	public static PixelFormat pixelFormatFromBitsPerPixel(int bitsPerPixel)
	{
		// Only these five depths map to a format: 8 gives the indexed format rather than grayscale
		// and 32 gives BGR without alpha, while depths such as 16, 48 or 64 throw.
		switch (bitsPerPixel)
		{
			case 1:
				return PixelFormat.PIXEL_1BPP_INDEXED;
			case 4:
				return PixelFormat.PIXEL_4BPP_INDEXED;
			case 8:
				return PixelFormat.PIXEL_8BPP_INDEXED;
			case 24:
				return PixelFormat.PIXEL_24BPP_BGR;
			case 32:
				return PixelFormat.PIXEL_32BPP_BGR;
			default:
				throw new IllegalArgumentException();
		}
	}
	
	/**
	 * Indexes 0 to 9, 11 and 12 hold the names that getFriendlyName returns, 10 is its error
	 * message, and 13 is the message for a zero stride in paddedRowWidth.
	 */
	private static final String[] strings = {
		"",
		"",
		"",
		"",
		"",
		"",
		"",
		"",
		"",
		"",
		"",
		"",
		"",
		"",
	};
	@AtalaInternal
	public static final String getFriendlyName(PixelFormat pixelFormat)
	{
		// A null format makes the enum switch throw NullPointerException, and any constant not
		// listed reaches the default branch.
		switch (pixelFormat)
		{
			case PIXEL_16BPP_GRAYSCALE:
				return strings[4];
			case PIXEL_16BPP_GRAYSCALE_ALPHA:
				return strings[1];
			case PIXEL_1BPP_INDEXED:
				return strings[6];
			case PIXEL_24BPP_BGR:
				return strings[0];
			case PIXEL_32BPP_BGR:
				return strings[11];
			case PIXEL_32BPP_BGRA:
				return strings[2];
			case PIXEL_32BPP_CMYK:
				return strings[8];
			case PIXEL_48BPP_BGR:
				return strings[9];
			case PIXEL_4BPP_INDEXED:
				return strings[12];
			case PIXEL_64BPP_BGRA:
				return strings[3];
			case PIXEL_8BPP_GRAYSCALE:
				return strings[7];
			case PIXEL_8BPP_INDEXED:
				return strings[5];
			default:
				throw new IllegalArgumentException(strings[10]);
		}
	}	
}
