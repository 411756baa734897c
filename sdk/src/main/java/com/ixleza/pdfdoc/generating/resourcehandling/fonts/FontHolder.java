package com.ixleza.pdfdoc.generating.resourcehandling.fonts;

import com.ixleza.pdfdoc.midlevel.TrueTypeFont;

/**
 * The font dictionary that font metrics were taken from (written as the page's font resource).
 */
public class FontHolder {
    private TrueTypeFont ttFont;

    public final TrueTypeFont getTTFont() { return ttFont; }
    public final void setTTFont(TrueTypeFont value) { ttFont = value; }
}
