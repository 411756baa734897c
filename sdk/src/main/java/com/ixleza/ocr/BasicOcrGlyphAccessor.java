package com.ixleza.ocr;

import com.ixleza.imaging.Color;
import com.ixleza.imaging.Dpi;
import com.ixleza.ocr.fonts.Font;
import com.ixleza.ocr.fonts.FontFamily;
import com.ixleza.ocr.fonts.FontStyle;

import java.awt.Rectangle;
import java.util.EnumSet;

/// A most basic glyph data accessor
public class BasicOcrGlyphAccessor implements OcrGlyphAccessor {
	
	// Reference to the glyph this accessor belongs to
	private OcrGlyph _glyph;
			
	private int _baseline;
    private Rectangle _bounds;
	private float _fontSize;
	private Color _color;

	// Text represented by this glyph
	private String _text;
	
	private String _fontName;
	private EnumSet<FontStyle> _fontStyles;

	private double _confidence = 1.0d;

	// Error messages, stored encoded and decoded once when the class loads
	private static final String[] STRINGS = {
		decode(""),
		decode(""),
		decode(""),
		decode(""),
		decode("")
	};

	private static String decode(final String encoded) {
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0: key = 51; break;
				case 1: key = 30; break;
				case 2: key = 14; break;
				case 3: key = 60; break;
				default: key = 100; break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	public BasicOcrGlyphAccessor(final char c, final String fontName, EnumSet<FontStyle> fontStyles, final float fontSize) {
		this.initWithChar(c, fontName, fontStyles, fontSize, Color.fromAwtColor(java.awt.Color.BLACK), 1.0d);
	}

	public BasicOcrGlyphAccessor(final char c, final String fontName, EnumSet<FontStyle> fontStyles, final float fontSize, final Color color) {
		this.initWithChar(c, fontName, fontStyles, fontSize, color, 1.0d);
	}

	public BasicOcrGlyphAccessor(final char c, final String fontName, EnumSet<FontStyle> fontStyles, final float fontSize, final Color color, final double confidence) {
		this.assignFields(c + "", fontName, fontStyles, fontSize, color, confidence);
	}

	public BasicOcrGlyphAccessor(final String s, final String fontName, EnumSet<FontStyle> fontStyles, final float fontSize) {
		this.assignFields(s, fontName, fontStyles, fontSize, Color.fromAwtColor(java.awt.Color.BLACK), 1.0d);
	}

	public BasicOcrGlyphAccessor(final String s, final String fontName, EnumSet<FontStyle> fontStyles, final float fontSize, final Color color) {
		this.assignFields(s, fontName, fontStyles, fontSize, color, 1.0d);
	}

	public BasicOcrGlyphAccessor(final String s, final String fontName, EnumSet<FontStyle> fontStyles, final float fontSize, final Color color, final double confidence) {
		this.assignFields(s, fontName, fontStyles, fontSize, color, confidence);
	}
	
	private void initWithChar(char c, final String fontName, EnumSet<FontStyle> fontStyles, final float fontSize, final Color color, final double confidence) {
		this.assignFields(c + "", fontName, fontStyles, fontSize, color, 1.0d);
	}

	private void assignFields(final String s, final String fontName, EnumSet<FontStyle> fontStyles, final float fontSize, final Color color, final double confidence) {
		this._text = s;
		this._fontName = fontName;
		this._fontStyles = EnumSet.copyOf(fontStyles);
		this._fontSize = fontSize;
		this._color = color;
		this._confidence = confidence;
	}
		
	/// <summary>
	/// Gets the <see cref="Font"/> assigned to the glyph
	/// </summary>
	/// <param name="fontMapper">a <see cref="FontMapper"/> used
	/// in construction of this font for a current runtime</param>
	/// <param name="fontBuilder">a <see cref="FontBuilder"/> used
	/// in construction of this font for a current runtime</param>
	/// <param name="dpi">a <see cref="Dpi"/> associated with the image</param>
	/// <returns>a <see cref="Font"/> assigned to the element</returns>
	@Override
	public final Font getFont(final Dpi dpi, final FontMapper fontMapper, final FontBuilder fontBuilder) throws OcrException {
		try {
			if (fontMapper == null) throw new IllegalArgumentException(STRINGS[3]);
		}
		catch (final OcrException e) {
			throw e;
		}
		try {
			if (fontBuilder == null) throw new IllegalArgumentException(STRINGS[4]);
		}
		catch (final OcrException e) {
			throw e;
		}

		FontFamily ff = this.getFontFamily(fontMapper);
		return fontBuilder.buildFont(ff, this._fontSize, fontMapper.remapStyle(ff, _fontStyles));
	}
	
	/// <summary>
	/// Return the name used to identify the font for this glyph, as an OcrEngine might
	/// specify it
	/// </summary>
	/// <param name="fontMapper">a <see cref="FontMapper"/></param>
	/// <returns>a <see cref="String"/> identifying the font</returns>
	@Override
	public final String getFontName(final FontMapper fontMapper) {
		try {
			if (fontMapper == null) throw new IllegalArgumentException(STRINGS[0]);
		}
		catch (final IllegalArgumentException e) {
			throw e;
		}

		return fontMapper.mapToFontName(this._fontName);
	}
	
	/// <summary>
	/// Get the base <see cref="FontFamily"/> or closest equivalent for this glyph's
	/// font
	/// </summary>
	/// <param name="fontMapper">a <see cref="FontMapper"/></param>
	/// <returns>a <see cref="FontFamily"/> used by this glyph</returns>
	@Override
	public final FontFamily getFontFamily(final FontMapper fontMapper) {
		try {
			if (fontMapper == null) throw new IllegalArgumentException(STRINGS[1]);
		}
		catch (final IllegalArgumentException e) {
			throw e;
		}
		return fontMapper.mapToFontFamily(this._fontName);
	}
	
	/// <summary>
	/// Gets a <see cref="FontStyle"/> EnumSet with font style information for this glyph
	/// </summary>
	/// <param name="fontMapper">a <see cref="FontMapper"/></param>
	/// <returns>a <see cref="FontStyle"/> EnumSet of style information</returns>
	@Override
	public final EnumSet<FontStyle> getFontStyle(final FontMapper fontMapper) {
		try {
			if (fontMapper == null) throw new IllegalArgumentException(STRINGS[2]);
		}
		catch (final IllegalArgumentException e) {
			throw e;
		}
		FontFamily f = this.getFontFamily(fontMapper);
		// Get the closest thing to this, and return it
		return fontMapper.remapStyle(f, this._fontStyles);
	}
	
	/// <summary>
	/// Get the font size in points
	/// </summary>
	/// <param name="dpi">a <see cref="Dpi"/> instance</param>
	/// <returns>a float value describing the point size of the font
	/// </returns>
	@Override
	public final float getFontSize(final Dpi dpi) { return this._fontSize; }
	
	/// <summary>
	/// Gets the <see cref="OcrGlyph"/> (if any) associated with this
	/// glyph
	/// </summary>
	@Override
	public final OcrGlyph getGlyph() { return this._glyph; }
	@Override
	public final void setGlyph(final OcrGlyph value) { this._glyph = value; }
	
	/// <summary>
	/// The bounds of the accessor (will be contained with the bounds
	/// of the corresponding OcrGlyph)
	/// </summary>
	@Override
	public final Rectangle getBounds() { return this._bounds; }
	@Override
	public final void setBounds(final Rectangle value) { this._bounds = value; }
	
	/// <summary>
	/// Gets the baseline Y value for this accessor
	/// </summary>
	@Override
	public final int getBaseline() { return this._baseline; }
	@Override
	public final void setBaseline(final int value) { this._baseline = value; }
	
	/// <summary>
	/// Gets the text representation of this glyph
	/// </summary>
	@Override
	public final String getText() { return this._text; }

	/// <summary>
	///  Gets a single <see cref="Char"/> that represents the text for
	/// this accessor.
	/// </summary>
	/// <returns>the first character of the text produced by this accessor
	/// </returns>
	@Override
	public final char getChar() {
		return _text.charAt(0);
	}

	/// <summary>
	/// Determines if the accessor represents a single
	/// character.
	/// </summary>
	/// <returns>always true for this accessor
	/// </returns>
	@Override
	public final boolean isSingleton() {
		return true;
	}

	/// <summary>
	/// Gets the confidence associated with this accessor
	/// </summary>
	@Override
	public final double getConfidence() { return this._confidence; }
	
	/// <summary>
	/// Gets the main color associated with this accessor (possibly
	/// null and not set)
	/// </summary>
	@Override
	public final Color getColor() { return this._color; }
	@Override
	public final void setColor(final Color value) { this._color = value; }
}
