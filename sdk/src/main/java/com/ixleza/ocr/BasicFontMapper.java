package com.ixleza.ocr;

import com.ixleza.ocr.fonts.FontFamily;
import com.ixleza.ocr.fonts.FontStyle;
import com.ixleza.ocr.fonts.GenericFontFamilies;

import java.util.EnumSet;
import java.util.Hashtable;

/// A basic implementation of FontMapper that handles simple translation of OCR font names to platform font families.
public class BasicFontMapper implements FontMapper {
	
	private Hashtable<String, FontFamily> _fontsByName = new Hashtable<String, FontFamily>();

	// Generic families
	private FontFamily _monospace = new FontFamily(GenericFontFamilies.MONOSPACE);
	private FontFamily _serif = new FontFamily(GenericFontFamilies.SERIF);
	private FontFamily _sans = new FontFamily(GenericFontFamilies.SANS_SERIF);

	// Font names, stored encoded and decoded once when the class loads
	private static final String[] STRINGS = {
		decode(""),
		decode(""),
		decode("")
	};

	private static String decode(final String encoded) {
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0: key = 107; break;
				case 1: key = 100; break;
				case 2: key = 106; break;
				case 3: key = 57; break;
				default: key = 98; break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
	
	/// <summary>
	/// Maps the given OCR font identifier to a font name usable in the
	/// current runtime.  If the specified font is not available,
	/// a fallback font name is returned.
	/// </summary>
	/// <param name="fontName">an OCR font name</param>
	/// <returns>a font name suitable for creating the font in the current runtime</returns>
	@Override
	public String mapToFontName(final String fontName) {
		try {
			if (_fontsByName.containsKey(fontName)) return fontName;
		}
		catch (final Exception e) {
			throw e;
		}
		// Check to see if it is installed by name
		try {
			FontFamily f = new FontFamily(fontName);
			f.dispose();
		}
		catch (final Exception e) {
			return STRINGS[2];
		}
		return fontName;
	}
	
	@Override
	public FontFamily mapToFontFamily(final String fontName) {
		FontFamily f;

		try {
			if (_fontsByName.containsKey(fontName)) return _fontsByName.get(fontName);
		}
		catch (final Exception e) {
			throw e;
		}
		// Check to see if it is installed by name
		try {
			f = new FontFamily(fontName);
		}
		catch (final Exception e) {
			f = new FontFamily(STRINGS[0]);
		}
		_fontsByName.put(fontName, f);
		return f;
	}

	@Override
	public FontFamily mapToFontFamily(final GenericFontFamilies genericFamily) {
		if (genericFamily == GenericFontFamilies.MONOSPACE) return _monospace; 
		else if (genericFamily == GenericFontFamilies.SERIF) return _serif; 
		return _sans;
	}
	
	/// This is a basic matcher that forces the italic style for one particular font family
	/// when the requested style does not already contain it.
	@Override
	public EnumSet<FontStyle> remapStyle(final FontFamily family, final EnumSet<FontStyle> style) {
		if (family.getName().equals(STRINGS[1])) {
			if (style.contains(FontStyle.ITALIC)) return style;
			
			return EnumSet.of(FontStyle.ITALIC);
			
		}
		// otherwise the style is returned unchanged
		return style;
	}

}
