/*
 * Holds all data of one recognized glyph. OcrGlyph's constructors call setGlyph, setBounds,
 * setBaseline and, where given, setColor on it, so an implementation keeps that state. Font
 * queries take a FontMapper, and size and font take the page resolution.
 */
package com.ixleza.ocr;

import com.ixleza.imaging.Color;
import com.ixleza.imaging.Dpi;
import com.ixleza.ocr.fonts.Font;
import com.ixleza.ocr.fonts.FontFamily;
import com.ixleza.ocr.fonts.FontStyle;

import java.awt.Rectangle;
import java.util.EnumSet;

/**
 * The data of a recognized glyph: its text, font, place and confidence.
 */
public interface OcrGlyphAccessor {
    Font getFont(Dpi dpi, FontMapper fontMapper, FontBuilder fontBuilder) throws OcrException;

    String getFontName(FontMapper fontMapper);

    FontFamily getFontFamily(FontMapper fontMapper);

    EnumSet<FontStyle> getFontStyle(FontMapper fontMapper);

    float getFontSize(Dpi dpi);

    OcrGlyph getGlyph();

    void setGlyph(OcrGlyph glyph);

    Rectangle getBounds();

    void setBounds(Rectangle bounds);

    int getBaseline();

    void setBaseline(int baseline);

    String getText();

    char getChar();

    boolean isSingleton();

    double getConfidence();

    Color getColor();

    void setColor(Color color);
}
