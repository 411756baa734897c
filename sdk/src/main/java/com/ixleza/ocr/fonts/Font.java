package com.ixleza.ocr.fonts;

import java.util.EnumSet;

/**
 * A font of a family, size and style, with the path of its font file.
 */
public final class Font {
    private final FontFamily fontFamily;
    private final float size;
    private final EnumSet<FontStyle> style;
    private final String path;

    public Font(FontFamily fontFamily, float size, EnumSet<FontStyle> style, String path) {
        this.fontFamily = fontFamily;
        this.size = size;
        this.style = EnumSet.copyOf(style);
        this.path = path;
    }

    public FontFamily getFontFamily() {
        return fontFamily;
    }

    public float getSize() {
        return size;
    }

    public EnumSet<FontStyle> getStyle() {
        return EnumSet.copyOf(style);
    }

    public String getPath() {
        return path;
    }
}
