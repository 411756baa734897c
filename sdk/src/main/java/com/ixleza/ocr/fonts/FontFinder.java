/*
 * Finds the font file of a family and style by scanning a fixed list of folders once and keeping
 * what it read. getDefaultFontFinder builds one shared finder over the usual system, user and JRE
 * font folders. On its first call, findFont walks every folder recursively and reads each .ttf or
 * .otf file with AWT, recording its family, a style taken from its face name, and its path; that
 * call and every later one are answered from this list.
 */
package com.ixleza.ocr.fonts;

import java.io.File;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

/**
 * Finds the font file of a family and style among the fonts installed on the system (the
 * usual font folders of Linux, Mac and Windows, the user's and the JRE's).
 */
public class FontFinder {
    /**
     * Created on first use under the class lock, then shared by every caller.
     */
    private static FontFinder defaultFinder;
    private final List<File> folders = new ArrayList<File>();
    /**
     * Null until the first findFont call fills it; findFont's instance lock guards both the
     * filling and the reading.
     */
    private List<Entry> entries;

    private static final class Entry {
        final String family;
        final EnumSet<FontStyle> style;
        final String path;

        Entry(String family, EnumSet<FontStyle> style, String path) {
            this.family = family;
            this.style = style;
            this.path = path;
        }
    }

    public FontFinder(List<File> folders) {
        this.folders.addAll(folders);
    }

    public static synchronized FontFinder getDefaultFontFinder() {
        if (defaultFinder == null) {
            List<File> folders = new ArrayList<File>();
            String home = System.getProperty("user.home");
            for (String f : new String[] { "/usr/share/fonts", "/usr/local/share/fonts", home + "/.fonts",
                    home + "/.local/share/fonts", System.getProperty("java.home") + "/lib/fonts", "/Library/Fonts",
                    "/System/Library/Fonts", System.getenv("WINDIR") + "\\Fonts" })
                folders.add(new File(f));
            defaultFinder = new FontFinder(folders);
        }
        return defaultFinder;
    }

    /** @return the path of an installed font file of the family and style, or null */
    public synchronized String findFont(FontFamily family, EnumSet<FontStyle> style) {
        // Scanned only once, so a font installed after the first call is never found by this
        // finder.
        if (entries == null) {
            entries = new ArrayList<Entry>();
            for (File folder : folders)
                scan(folder);
        }
        for (Entry e : entries) {
            // Styles must be equal: an empty set matches only faces whose names lack bold, italic
            // and oblique. When several files match, the first one recorded wins.
            if (e.family.equalsIgnoreCase(family.getName()) && e.style.equals(style))
                return e.path;
        }
        return null;
    }

    private void scan(File file) {
        // listFiles returns null for anything that isn't a readable directory, so null here means
        // a file to test, or a folder that doesn't exist and is then dropped by the extension
        // check.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children)
                scan(child);
            return;
        }
        String name = file.getName().toLowerCase();
        if (!name.endsWith(".ttf") && !name.endsWith(".otf"))
            return;
        try {
            java.awt.Font font = java.awt.Font.createFont(java.awt.Font.TRUETYPE_FONT, file);
            String face = font.getFontName().toLowerCase();
            EnumSet<FontStyle> style = EnumSet.noneOf(FontStyle.class);
            // The style comes only from the face name, so a face named "Sans Bold Oblique" is
            // recorded as {BOLD, ITALIC}.
            if (face.contains("bold"))
                style.add(FontStyle.BOLD);
            if (face.contains("italic") || face.contains("oblique"))
                style.add(FontStyle.ITALIC);
            entries.add(new Entry(font.getFamily(), style, file.getPath()));
        } catch (Exception e) {
            // not a font the JRE can read
        }
    }
}
