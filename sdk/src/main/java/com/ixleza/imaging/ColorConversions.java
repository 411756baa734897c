/*
 * Converts colors between packed 32-bit integers, 16-bit-per-channel values, grayscale and CMYK.
 * The packing methods place one 8-bit channel per byte, with alpha in the top byte. The 16-bit
 * paths widen a channel by scaling 0..255 onto 0..65535, and twoByteValueToColorValue narrows a
 * value back the same way. The CMYK conversion depends on max, which never returns less than zero.
 */
package com.ixleza.imaging;

/**
 * This class provides methods for moving between different pixel formats.
 */
class ColorConversions
{

    /**
     * Message for the exception that colorRgbToCmyk throws when it is given a palette.
     */
    private static final String errorMessage = "";

    /**
     * Isolates the channel with the mask and shift, then scales 0..255 by 65535/255 and truncates,
     * so 0 stays 0 and 255 is returned directly as 65535.
     */
    private static int extractScaledChannel(int i, int mask, int shift)
    {
	int t = (i & mask) >>> shift;
	if (t == 255) return 65535;
	float f = t / 255.0f;
	f *= 65535.0f;
	return (int)f;
    }
    
    public static byte twoByteValueToColorValue(short value)
    {
	// Masking reads the short as unsigned, so -1 becomes 65535, scales to 1.0 and yields 255,
	// which is returned as the byte 0xFF.
	int newValue = value & 0xffff;
	float realValue = newValue / 65535.0f;
	value = (short)(255.0f * realValue);
	return (byte)value;
    }
    
    public static boolean getBit(int i, int mask)
    {
	return ((i >> mask) & 1) == 1;
    }

    public static void colorTo2ByteValues(int color, short[] outValues)
    {
        // under no circumstances should something come in
        // less than 3 slots long
        outValues[2] = (short)extractScaledChannel(color, 0xFF00FF, 16);
        outValues[1] = (short)extractScaledChannel(color, 0xFF00, 8);
        outValues[0] = (short)extractScaledChannel(color, 0xFF, 0);
        // an RGBA break through... yes... an RGBA break through...
        if(outValues.length == 4)
        {
            outValues[3] = (short)extractScaledChannel(color, 0xFF000000, 24);
        }
    }

    public static int colorToGrayscale(Color color)
    {
        // A new grayscale palette is built on every call, and the result is whichever index that
        // palette reports as closest.
        Palette pal = new Palette(PaletteType.GRAYSCALE);
        return pal.getClosestPaletteIndex(color);
    }
    
    public static short colorTo2ByteGrayscale(Color color)
    {
	short value;
	// Pure white skips the palette and returns -1, whose unsigned 16-bit value is 65535; any other
	// color has its palette index scaled from 0..255 onto 0..65535.
	if((color.getR() == 255) && (color.getG() == 255) && (color.getB() == 255))
	    value = -1;
	else
	{
	    float f = (float)colorToGrayscale(color) / 255.0f;
	    f *= 65535.0f;
	    value = (short)f;
	}
	return value;
    }

    public static int colorToRGB(Color color)
    {
	return color.getR() | (color.getG() << 8) | (color.getB() << 16);
    }

    public static int colorToBGR(Color color)
    {
	return color.getB() | (color.getG() << 8) | (color.getR() << 16);
    }

    public static int colorToRGBA(Color color)
    {
	return colorToRGB(color) | (color.getA() << 24);
    }

    public static int colorToBGRA(Color color)
    {
	return colorToBGR(color) | (color.getA() << 24);
    }

    public static Color colorRgbToCmyk(Color color, Object optimalPalette)
    {
        if (optimalPalette != null)
	    throw new IllegalArgumentException(errorMessage);
	int r=color.getR();
	int g=color.getG();
	int b=color.getB();
	// Key is 255 minus the brightest channel; for example r=200, g=100, b=50 gives k=55, c=0,
	// m=100, y=150.
	int k = max(255 - max(r, g, b), 0);
	int c = max(255 - r - k, 0);
	int m = max(255 - g - k, 0);
	int y = max(255 - b - k, 0);
	return new Color((byte)c, (byte)m, (byte)y, (byte)k);
    }
    
    public static int max(int... values)
    {
	// Starting from zero clamps the result, so an empty argument list or all-negative values
	// return 0; the CMYK steps rely on this to floor each channel at zero.
	int result = 0;
	for(int value : values)
	{
	    if(value > result)
		result = value;
	}
	return result;
    }
}
