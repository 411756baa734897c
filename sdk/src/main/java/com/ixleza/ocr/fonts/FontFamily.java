package com.ixleza.ocr.fonts;

import java.awt.GraphicsEnvironment;

/**
 * A font family installed on the system, or one of the generic families.
 */
public final class FontFamily {
    private final String name;

    public FontFamily(GenericFontFamilies generic) {
        switch (generic) {
            case MONOSPACE:
                name = java.awt.Font.MONOSPACED;
                break;
            case SERIF:
                name = java.awt.Font.SERIF;
                break;
            default:
                name = java.awt.Font.SANS_SERIF;
        }
    }

    /** @throws IllegalArgumentException when no installed family has the name */
    public FontFamily(String name) {
        for (String installed : GraphicsEnvironment.getLocalGraphicsEnvironment().getAvailableFontFamilyNames()) {
            if (installed.equalsIgnoreCase(name)) {
                this.name = installed;
                return;
            }
        }
        throw new IllegalArgumentException("No installed font family " + name);
    }

    public String getName() {
        return name;
    }

    /** Nothing to release: the family is a name. */
    public void dispose() {
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof FontFamily && ((FontFamily) obj).name.equals(name);
    }

    @Override
    public int hashCode() {
        return name.hashCode();
    }

    @Override
    public String toString() {
        return name;
    }
}
