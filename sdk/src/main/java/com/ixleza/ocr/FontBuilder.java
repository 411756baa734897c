/*
 * Declares the contract for building a font from a family, point size and style set, and for
 * clearing previously built fonts.
 */
package com.ixleza.ocr;

import com.ixleza.ocr.fonts.Font;
import com.ixleza.ocr.fonts.FontFamily;
import com.ixleza.ocr.fonts.FontStyle;

import java.util.EnumSet;

public interface FontBuilder {

	/**
	 * BasicFontBuilder returns a cached match, raises sizes of zero or less to 1, and throws
	 * OcrException when no font file is found.
	 */
	public Font buildFont(FontFamily family, float size, EnumSet<FontStyle> style) throws OcrException;
	/**
	 * BasicFontBuilder empties its font cache here, so later builds create new fonts.
	 */
	public void clear();
}
