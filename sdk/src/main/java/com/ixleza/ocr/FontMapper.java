package com.ixleza.ocr;

import com.ixleza.ocr.fonts.FontFamily;
import com.ixleza.ocr.fonts.FontStyle;
import com.ixleza.ocr.fonts.GenericFontFamilies;

import java.util.EnumSet;

public interface FontMapper {
	
	/// <summary>
	/// Maps the given OCR font identifier to a font name usable in the
	/// current runtime.  If the specified font is not available,
	/// the function typically returns a platform-specific font name.
	/// </summary>
	/// <param name="fontName">an OCR font name</param>
	/// <returns>a font name suitable for creating the font in the current runtime</returns>
	public String mapToFontName(String fontName);
	
	
	public FontFamily mapToFontFamily(String fontName);

	/// Returns a FontFamily for the specified generic family
	public FontFamily mapToFontFamily(GenericFontFamilies genericFamily);

	public EnumSet<FontStyle> remapStyle(FontFamily family, EnumSet<FontStyle> style);

}
