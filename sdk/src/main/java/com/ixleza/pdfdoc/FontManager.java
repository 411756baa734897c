/*
 * Keeps a list of font directories and a map from font name to file path, filled by running a
 * TrueType parser over the files in those directories. Callers add or remove directories and then
 * call rebuildFontList, which clears the map and rescans every directory in list order under a
 * shared lock; the first file found for a name keeps it. Static factories build managers for
 * common font locations taken from environment variables or stored path texts. The getters return
 * the internal list and map views themselves, so they reflect later changes.
 */
package com.ixleza.pdfdoc;

import com.ixleza.pdfdoc.midlevel.truetypeparser.TrueTypeParser;
import com.ixleza.products.AtalaInternal;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.imageio.stream.FileImageInputStream;
import javax.imageio.stream.ImageInputStream;

@AtalaInternal
public class FontManager {

    public FontManager() {}

    /**
     * A null array is rejected but an empty one is accepted; the flag only decides whether the
     * given directories are scanned right away.
     */
    public FontManager(boolean includeDefaultDirectory, String ... directories) {
        if (directories == null) {
            throw new IllegalArgumentException(strings[0]);
        }
        for (String dir : directories) {
            addDirectory(dir);
        }
        if (includeDefaultDirectory)
            rebuildFontList();
    }

    /**
     * Adds a directory to be scanned for fonts in rebuildFontList()
     *
     * @param dir
     */
    public void addDirectory(String dir) {
        synchronized (lock) {
            // Duplicates are ignored and insertion order is kept, which matters because earlier
            // directories win name clashes during a scan.
            if (!directories.contains(dir)) {
                directories.add(dir);
            }
        }
    }

    /**
     * Remove a directory from the list of directories to be scanned for
     * fonts in rebuildFontList()
     *
     * @param dir
     */
    public void removeDirectory(String dir) {
        synchronized (lock) {
            if (directories.contains(dir)) {
                directories.remove(dir);
            }
        }
    }

    /**
     * Scan the list of directories for the fonts, this should be done
     * sparingly as it is a relatively expensive operation.
     *
     * @return a List<String> containing the font names for successfully
     * registered fonts.
     */
    public List<String> rebuildFontList() {
        List<String> fontNames = new ArrayList<String>();
        // The map is cleared first, so the returned names are exactly those registered by this
        // scan, with no duplicates.
        synchronized (lock) {
            fontPathsByName.clear();
            for (String dir : directories) {
                scanDirectory(dir, fontNames);
            }
        }
        return fontNames;
    }

    private void scanDirectory(String dirName, List<String> names) {
        File dir = new File(dirName);
        // listFiles gives null when the path is not a readable directory, and such a directory is
        // simply skipped.
        File[] files = dir.listFiles(new PdfFileFilter(this));
        if (files == null)
            return;

        for (File file : files) {
            // An IOException while opening or parsing one file skips only that file; the scan goes
            // on with the rest.
            try {
                FileImageInputStream stream = new FileImageInputStream(file);
                String fName = registerFont(file.getAbsolutePath(), stream);
                if (fName != null) {
                    names.add(fName);
                }
                stream.close();
            }
            catch (IOException ignored) { }
        }
    }

    private String registerFont(String path, ImageInputStream stream) {
        String name = readFontName(stream);
        if (name == null)
            return null;
        // A name already registered from an earlier file returns null here, so the later file is
        // neither mapped nor reported.
        if (fontPathsByName.containsKey(name))
            return null;

        fontPathsByName.put(name, path);
        return name;
    }

    /**
     * Uses the full name when the parser finds one; otherwise the family, followed by a space and
     * the subfamily unless the subfamily is missing or equals a stored text, so family "Sans" with
     * subfamily "Bold" gives "Sans Bold". Parse failures, a missing required table or a missing
     * family give null.
     */
    private String readFontName(ImageInputStream stream) {
        try {
            TrueTypeParser parser = new TrueTypeParser();
            if (!parser.parse(stream))
                return null;
            if (!parser.containsTableDirectory(strings[13]))
                return null;
            if (parser.getFontFullName() != null)
                return parser.getFontFullName().value;

            if (parser.getFontFamily() == null)
                return null;
            if (parser.getFontSubfamily() == null ||
                    parser.getFontSubfamily().value.equals(strings[12]))
                return parser.getFontFamily().value;

            return parser.getFontFamily().value + " " + parser.getFontSubfamily().value;
        }
        catch (IOException ioe) {
            return null;
        }
    }

    public Iterable<String> getDirectories() {
        return directories;
    }

    public Iterable<String> getFontNames() {
        return fontPathsByName.keySet();
    }

    public Iterable<String> getFontPaths() {
        return fontPathsByName.values();
    }

    /**
     * Returns null for a name not registered by the latest scan.
     */
    public String getFontPath(String fontName) {
        return fontPathsByName.get(fontName);
    }

    /**
     * The directory is a base directory plus the installation location; the base comes from one
     * environment variable, or else from another variable (or a stored fallback) plus a stored
     * suffix, and a null location falls back to a stored text.
     */
    public static FontManager getWindowsFontManager(String installationLocation) {
        if (installationLocation == null)
            installationLocation = strings[4];

        String baseDir = System.getenv(strings[1]);
        if (baseDir == null) {
            String rootDir = System.getenv(strings[3]);
            if (rootDir == null)
                rootDir = strings[2];
            baseDir = rootDir + strings[5];
        }
        String fontDir = baseDir + "" + installationLocation;
        return new FontManager(true, fontDir);
    }

    public static FontManager getWindowsFontManager() {
        return getWindowsFontManager(null);
    }

    public static FontManager getLinuxFontManager() {
        return new FontManager(true, strings[7], strings[6]);
    }

    /**
     * When the flag is true the manager starts with no directories; when false it starts with two
     * stored directories without scanning them. Each location is wrapped in a stored prefix and
     * suffix, and one scan covers all directories at the end.
     */
    public static FontManager getLinuxFontManager(boolean rebuildFontCache, String ... installationLocations) {
        FontManager manager;
        if (rebuildFontCache)
            manager = new FontManager();
        else
            manager = new FontManager(false, strings[8], strings[10]);
        for (String installationLocation : installationLocations) {
            manager.addDirectory(strings[9] + installationLocation + strings[11]);
        }
        manager.rebuildFontList();
        return manager;
    }

    /**
     * Held while the directory list changes and while rebuildFontList clears and refills the map.
     */
    Object lock = new Object();
    private ArrayList<String> directories = new ArrayList<String>();
    private HashMap<String, String> fontPathsByName = new HashMap<String, String>();

 private static final String[] strings = new String[] { 
    decrypt(""), 
    decrypt(""), 
    decrypt(""), 
    decrypt(""), 
    decrypt(""), 
    decrypt(""), 
    decrypt(""), 
    decrypt(""), 
    decrypt(""), 
    decrypt(""), 
    decrypt(""), 
    decrypt(""), 
    decrypt(""), 
    decrypt("") };

    // Texts are stored XOR-encoded with a repeating five-value key
    private static String decrypt(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 107;
                    break;
                case 1:
                    key = 105;
                    break;
                case 2:
                    key = 64;
                    break;
                case 3:
                    key = 80;
                    break;
                default:
                    key = 89;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
