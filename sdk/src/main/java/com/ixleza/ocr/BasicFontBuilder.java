package com.ixleza.ocr;

import com.ixleza.ocr.fonts.Font;
import com.ixleza.ocr.fonts.FontFamily;
import com.ixleza.ocr.fonts.FontFinder;
import com.ixleza.ocr.fonts.FontStyle;

import java.util.ArrayList;
import java.util.EnumSet;

/**
 * A basic implementation of FontBuilder that handles construction of Fonts
 * and caches the fonts it has built.
 */
public class BasicFontBuilder implements FontBuilder {

	private ArrayList<Font> _fonts = new ArrayList<Font>();

	// Message fragments, stored encoded and decoded once when the class loads
	private static final String[] STRINGS = {
		decode(""),
		decode(""),
		decode(""),
		decode("")
	};
	
	public BasicFontBuilder() {
	}

	private static String decode(final String encoded) {
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0: key = 60; break;
				case 1: key = 18; break;
				case 2: key = 106; break;
				case 3: key = 54; break;
				default: key = 1; break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	/**
	 *  Constructs an OS-specific font.  This is essentially a convenience
	 *  method wrapping the process of font finding.
	 *  
	 *  @param family a FontFamily object defining the base font
	 *  @param size a float defining the size (in points) of the font
	 *  @param style an EnumSet defining font styles
	 */
	@Override
	public Font buildFont(FontFamily family, float size, EnumSet<FontStyle> style) throws OcrException {
		// Return a cached font with these characteristics if there is one
		for (Font f : _fonts) {
			if (familiesMatch(f.getFontFamily(), family) &&
					sizesMatch(f.getSize(), size) &&
					f.getStyle().equals(style)) {
				return f;
			}
		}
		
		Font ret = null;
		try {
			size = (size <= 0 ? 1 : size);
			String fontPath = FontFinder.getDefaultFontFinder().findFont(family, style);
			if (fontPath == null)    throw new OcrException(STRINGS[1] + family.getName() + " " + style.toString());
			ret = new Font(family, size, style, fontPath);
		}
		catch (final IllegalArgumentException e) {
			throw new OcrException(STRINGS[0] + family.toString() + STRINGS[2] + size + STRINGS[3] + style.toString());
		}
		_fonts.add(ret);
		return ret;
	}
	
	/**
	 * Clears the cached fonts
	 */
	@Override
	public void clear() {
		_fonts.clear();
	}

	private  final boolean familiesMatch(final FontFamily f, final FontFamily g) {
		return f.equals(g);
	}
	
	private final boolean sizesMatch(final float f, final float g) {
		try {
			return f == g;
		}
		catch (final IllegalArgumentException ex) {
			throw ex;
		}
	}
	
	public final Font[] getFonts() { return _fonts.toArray(new Font[_fonts.size()]); }
}
