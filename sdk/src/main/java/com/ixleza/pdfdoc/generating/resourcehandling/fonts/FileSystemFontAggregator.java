/*
 * Keeps a list of font directories and a list of FontInfo built by scanning the regular files
 * directly inside each of them with a TrueType info provider. Infos are cached by absolute file
 * path, so a rescan does not read the same file again. Each add or remove rebuilds the whole font
 * list. The cache survives rebuilds, except for entries that removeDirectory purges. A static
 * factory picks default directories by operating system.
 */
package com.ixleza.pdfdoc.generating.resourcehandling.fonts;

import com.ixleza.fonts.FontAggregator;
import com.ixleza.fonts.FontInfo;
import com.ixleza.fonts.FontInfoProvider;
import com.ixleza.shared.OperatingSystem;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * An implementation of FontAggregator that combines the font files
 * located in a list of directories as reported by the file system.
 */
public class FileSystemFontAggregator implements FontAggregator {

    /**
     * Holds each path only once, compared by exact string, and only if it was an existing
     * directory when added.
     */
    private ArrayList<String> directories;
    /**
     * Replaced rather than changed by each refresh, so an Iterable returned earlier by fonts()
     * keeps showing the old list.
     */
    private ArrayList<FontInfo> fontList;
    private FontInfoProvider fontInfoProvider;
    /**
     * Keys are absolute file paths, and only non-null infos are stored.
     */
    private HashMap<String, FontInfo> fontInfoCache;
    
    /**
     * Creates a FileSystemFontAggregator for the given directories.
     * @param directories The paths to the directories to be aggregated.
     */
    public FileSystemFontAggregator(String... directories) {
        this.directories = new ArrayList<String>();
        this.fontList = new ArrayList<FontInfo>();
        this.fontInfoProvider = new TTFontInfoProvider();
        this.fontInfoCache = new HashMap<String, FontInfo>();
        // Adding through addDirectories also runs the first refresh, so fonts() is populated once
        // construction finishes.
        addDirectories(directories);
    }
    
    /**
     * Adds the directories at the provided paths to the set managed by a FileSystemFontAggregator
     * if they are valid directories.
     * @param paths The paths to the directories to be added.
     */
    public void addDirectories(String... paths) {
        for (String path : paths) {
            // Null and non-existing paths are skipped silently. Duplicates are found by exact
            // string, so "/a" and "/a/" would both be kept.
            if (path != null && !this.directories.contains(path) && isExistingDirectory(path)) {
                this.directories.add(path);
            }
        }
        // Runs even when no path was added.
        refreshFontList();
    }
    
    /**
     * Removes the directory at the given path from the set managed by the FileSystemFontAggregator.
     * @param path The path to the directory to be removed.
     */
    public void removeDirectory(String path) {
        // The list removal uses the exact string. Cache entries are purged only where a file's
        // parent absolute path equals this string, so a relative path purges nothing.
        this.directories.remove(path);
        removeFontsInDirectory(path);
        refreshFontList();
    }

    /**
     * {@inheritDoc}
     * @return The directories managed by this FileSystemFontAggregator
     */
    public Iterable<String> directories() {
        // Returns the internal list itself, so callers see later additions.
        return this.directories;
    }

    /**
     * {@inheritDoc}
     * @return The available FontInfos.
     */
    public Iterable<FontInfo> fonts() {
        return this.fontList;
    }

    /**
     * {@inheritDoc}
     * @return This FileSystemFontAggregator's FontInfoProvider.
     */
    public FontInfoProvider getFontInfoProvider() {
        return this.fontInfoProvider;
    }

    /**
     * Removing through the iterator avoids a ConcurrentModificationException while walking the key
     * set.
     */
    private void removeFontsInDirectory(String dirPath) {
        Iterator<String> iterator = this.fontInfoCache.keySet().iterator();
        while (iterator.hasNext()) {
            if (isFileInDirectory(dirPath, iterator.next())) {
                iterator.remove();
            }
        }
    }

    private static boolean isFileInDirectory(String dirPath, String filePath) {
        // Matches only direct children: with dir "/fonts", "/fonts/a.ttf" matches but
        // "/fonts/sub/b.ttf" does not.
        return new File(filePath).getParentFile().getAbsolutePath().equals(dirPath);
    }

    private void refreshFontList() {
        ArrayList<FontInfo> newFontList = new ArrayList<FontInfo>();
        for (String path : this.directories) {
            // A directory that disappeared after being added is skipped but stays in the directory
            // list.
            if (isExistingDirectory(path)) {
                List<FontInfo> directoryFonts = loadFontsFrom(path);
                if (directoryFonts != null) {
                    for (FontInfo info : directoryFonts) {
                        // Drops duplicates across directories according to FontInfo.equals; this
                        // is a linear search for each font.
                        if (!newFontList.contains(info)) {
                            newFontList.add(info);
                        }
                    }
                }
            }
        }
        this.fontList = newFontList;
    }

    /**
     * Scans one level only, because subdirectories are not descended into.
     */
    private List<FontInfo> loadFontsFrom(String path) {
        File directory = new File(path);
        ArrayList<FontInfo> fonts = new ArrayList<FontInfo>();
        for (File file : directory.listFiles()) {
            if (file.isFile()) {
                String filePath = file.getAbsolutePath();
                FontInfo info = this.fontInfoCache.get(filePath);
                // A file whose provider result was null is never cached, so it is read again on
                // every refresh.
                if (info == null) {
                    info = this.fontInfoProvider.getInfo(filePath);
                }
                
                if (info != null) {
                    fonts.add(info);
                    if (!this.fontInfoCache.containsKey(filePath)) {
                        this.fontInfoCache.put(filePath, info);
                    }
                }
            }
        }
        return fonts;
    }
    
    private boolean isExistingDirectory(String path) {
        File file = new File(path);
        return file.exists() && file.isDirectory();
    }

    /**
     * Supports Windows, OS X, Linux and Solaris.
     * @return A FileSystemFontAggregator containing the default font directories for the operating system,
     * or null for other systems.
     */
    public static FileSystemFontAggregator makeOSDependentAggregator() {
        String[] fontDirectories = null;
        OperatingSystem os = OperatingSystem.getOS();
        switch (os) {
            case Windows:
                fontDirectories = windowsFontDirectories();
                break;
                
            case Mac:
                fontDirectories = macFontDirectories();
                break;
                
            case Linux:
            case Solaris:
                fontDirectories = unixFontDirectories();
                break;
        }
        if (fontDirectories == null) {
            return null;
        }
        // Directories that do not exist are filtered out by addDirectories during construction.
        return new FileSystemFontAggregator(fontDirectories);
    }

    private static String[] windowsFontDirectories() {
        // The path is the value of an environment variable followed by a fixed suffix.
        return new String[] { System.getenv(STRINGS[1]) + STRINGS[0] };
    }
    
    private static String[] unixFontDirectories() {
        // Six fixed base directories. Each base and its immediate subdirectories are returned, one
        // level deep.
        File[] quickJumps = { new File(STRINGS[10]),
                              new File(STRINGS[9]),
                              new File(STRINGS[8]),
                              new File(STRINGS[11]),
                              new File(STRINGS[6]),
                              new File(STRINGS[7]) };
        ArrayList<String> directories = new ArrayList<String>(); 
        for (File quickJump : quickJumps) {
            File[] files = quickJump.listFiles();
            // The base is added even when listFiles returned null; the constructor later drops it
            // if it is not a directory.
            directories.add(quickJump.getAbsolutePath());
            if (files != null) {
                for (File file : files) {
                    if (file.isDirectory()) {
                        directories.add(file.getAbsolutePath());
                    }
                }
            }
        }
        String [] result = new String[directories.size()];
        directories.toArray(result);
        return result;
    }

    private static String[] macFontDirectories() {
        return new String[] { STRINGS[5], STRINGS[3], STRINGS[2], STRINGS[4] };
    }

    private static final String[] STRINGS;

    // Decodes the string table
    static {
        String[] encoded = {"", "", "", "", "", "", "", "", "", "", "", ""};
        STRINGS = new String[encoded.length];
        for (int x = 0; x < encoded.length; x++) {
            char[] chars = encoded[x].toCharArray();
            for (int y = 0; y < chars.length; y++) {
                int mask;
                switch (y % 5) {
                    case 0:
                        mask = 38;
                        break;
                    case 1:
                        mask = 32;
                        break;
                    case 2:
                        mask = 27;
                        break;
                    case 3:
                        mask = 13;
                        break;
                    default:
                        mask = 107;
                        break;
                }
                chars[y] = (char) (chars[y] ^ mask);
            }
            STRINGS[x] = new String(chars).intern();
        }
    }
    
}
