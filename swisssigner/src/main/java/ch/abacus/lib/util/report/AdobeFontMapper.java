/*
 * Sets up JPedal font handling once per JVM, then redoes the font-name substitutions on every call
 * of registerFontMapping. The first call collects font directories from a comma-separated property
 * and from FontHelper's platform folders, and hands them to FontMappings. It also changes JPedal's
 * large-font cache parameter and installs the shared AbacusFontMatcher as PdfDecoder.Helper. Every
 * call then registers each installed font name as an alias of its PostScript name. Outside
 * Windows, or when no font list file is found, fixed Arial aliases are added as well. Static
 * caches are filled lazily under mutex.
 */
package ch.abacus.lib.util.report;

import ch.abacus.hotdog.lib.util.SystemProperties;
import ch.abacus.lib.util.system.OperatingSystem;

import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.StringTokenizer;

import org.jpedal.PdfDecoder;
import org.jpedal.constants.JPedalSettings;
import org.jpedal.exception.PdfException;
import org.jpedal.exception.PdfFontException;
import org.jpedal.fonts.FontMappings;
import org.jpedal.fonts.PdfFont;
import org.jpedal.parser.DecoderOptions;

public class AdobeFontMapper {
	private final static String BEGINFONT = "%BeginFont";
	private final static String ENDFONT = "%EndFont";
	private final static String FONTNAME = "FontName";
	private final static String OUTLINEFILENAME = "OutlineFileName";
	private final static String FONTTYPE = "FontType";
	private final static String INVALID = "Invalid";

	/**
	 * Lock for every lazy static initialisation below; each cache field and flag is assigned only
	 * while it is held.
	 */
	private static final Object mutex = new Object();

	/**
	 * Directories passed to FontMappings.setFontDirs. It stays null until registerFonts first runs
	 * and is reused after that.
	 */
	private static ArrayList<String> fontPaths;
	/**
	 * Maps each installed font name to a one-element array holding its PostScript name. It is
	 * built once from the local graphics environment.
	 */
	private static HashMap<String, String[]> fontMap;
	private static File adobeFontFilePath;
	/**
	 * Set once the list-file search has run, so a null result is cached too and the search never
	 * runs again.
	 */
	private static boolean hasAdobePath;
	private static boolean pdfFontsInitialized;
	/**
	 * Set inside registerFonts; registerFontMapping reads it to decide whether the one-time setup
	 * is still due.
	 */
	private static boolean hasFontsRegistered;

	public static final AbacusFontMatcher FontMatcher = new AbacusFontMatcher();

	/**
	 * registerFonts runs first so fontPaths is non-null before it is turned into an array below.
	 * The default display font is tried on every call that passes a decoder, and an unsupported
	 * font is ignored. The cache parameter and font directories are applied only once.
	 */
	private static void initializeFontPaths(org.jpedal.PdfDecoder decoder) {

		synchronized (mutex) {
			registerFonts();

			try {
				if (decoder != null) {
					FontMappings.setDefaultDisplayFont("Lucida Sans"); // may throw exception if not supported
				}
			} catch (PdfFontException e) {
			}

			if (pdfFontsInitialized) {
				return;
			}

			// Failures from changing the decoder parameters are swallowed so the font directories
			// are still set.
			try {
				Map map = new HashMap();
				map.put(JPedalSettings.CACHE_LARGE_FONTS, 65536);
				DecoderOptions.modifyJPedalParameters(map);
			} catch (PdfException pdfException) {
			}

			FontMappings.setFontDirs(fontPaths.toArray(new String[fontPaths.size()]));
			pdfFontsInitialized = true;
		}
	}


	/**
	 * An unset property becomes "", and "".split(",") yields one empty entry. In that case the
	 * list starts with "" before the native folders. A value of "a,b" adds "a" and "b" in that
	 * order.
	 */
	private static ArrayList<String> registerFonts() {
		synchronized (mutex) {
			if (fontPaths != null) {
				return fontPaths;
			}

			fontPaths = new ArrayList();
			String ttfFontPath = SystemProperties.getJPedalTrueTypeFontDirectory();
			ttfFontPath = ttfFontPath == null ? "" : ttfFontPath;
			String[] fonts = ttfFontPath.split(",");

			for (int i = 0; i < fonts.length; i++) {
				fontPaths.add(fonts[i]);
			}

			// FontHelper calls back once for each platform font folder, appending absolute paths
			// after the property entries.
			new FontHelper(new FontHelper.FontRegistrationInterface() {
				public void registerFontPath(File fontPath) {
					fontPaths.add(fontPath.getAbsolutePath());
				}
			}).registerNativeFontFiles();

			hasFontsRegistered = true;

			return fontPaths;
		}
	}

	private static void readSubstituteFonts(org.jpedal.PdfDecoder decoder, File adobeFontFile) {
		registerFontMap(decoder);
	}

	private static void mapAdobeFonts(org.jpedal.PdfDecoder decoder) {
		File adobeList = getMostRecentAdobeFontFile();

		// This alias is set on every call, whichever substitution branch follows.
		FontMappings.setSubstitutedFontAliases("Times New Roman", new String[] { "TimesNewRoman" });

		if ((adobeList == null) || !OperatingSystem.isWindows()) {
			setDefaultSubstituteFonts(decoder);
		} else {
			readSubstituteFonts(decoder, adobeList);
		}

	}

	/**
	 * Entry point that can be called once per decoder. Until hasFontsRegistered is set, it first
	 * does the one-time directory setup and installs FontMatcher globally. Every call then
	 * rebuilds the aliases and sets the default display font. The substitution mode is set before
	 * anything else.
	 */
	public static void registerFontMapping(org.jpedal.PdfDecoder decoder) {
		FontMappings.setFontSubstitutionMode(2);

		if (!hasFontsRegistered) {
			initializeFontPaths(decoder);
			org.jpedal.PdfDecoder.Helper = FontMatcher;
		}

		mapAdobeFonts(decoder);
		try {
			// Set again after mapping. Unlike the call in initializeFontPaths, any exception here
			// is printed rather than silently dropped.
			FontMappings.setDefaultDisplayFont("Lucida Sans");
		} catch (Exception e) {
			e.printStackTrace();
		}

		System.gc();
	}

	/**
	 * Splits the Java library path on ';' and takes the first entry ending in "system32", ignoring
	 * case, whose remaining prefix is an existing directory. For example, "C:\Windows\system32"
	 * leaves "C:\Windows\". It then lists files named adobefnt*.lst, ignoring case, in that
	 * directory's "fonts" folder and picks the newest.
	 */
	private static File getMostRecentAdobeFontFile() {
		synchronized (mutex) {

			if (hasAdobePath) {
				return adobeFontFilePath;
			}

			String librarypath = SystemProperties.getJavaLibraryPath();

			StringTokenizer st = new StringTokenizer(librarypath, ";");
			File parent = null;

			while (st.hasMoreTokens()) {
				String path = st.nextToken();

				if (!path.toLowerCase().endsWith("system32")) {
					continue;
				}
				path = path.substring(0, path.length() - "system32".length());
				parent = new File(path);
				if (parent.exists() && parent.isDirectory()) {
					break;
				}
				parent = null;
			}

			if (parent != null) {
				File[] files = new File(parent, "fonts").listFiles(new FileFilter() {

					public boolean accept(File pathname) {
						String name = pathname.getName().toLowerCase();
						return name.startsWith("adobefnt") && name.endsWith(".lst");
					}
				});

				if (files != null) {
					ArrayList<File> l = new ArrayList(files.length);
					l.addAll(Arrays.asList(files));
					// Sorts in descending lastModified order: a newer o1 returns -1 and so comes
					// first, and l.get(0) is the most recent file.
					Collections.sort(l, new Comparator<File>() {

						public int compare(File o1, File o2) {
							return o2.lastModified() < o1.lastModified() ? -1 : (o2.lastModified() > o1.lastModified() ? 1 : 0);
						}
					});
					if (l.size() > 0) {
						adobeFontFilePath = l.get(0);
					}
				}
			}

			hasAdobePath = true;

			return adobeFontFilePath;
		}
	}

	/**
	 * When several fonts share a font name, the one enumerated last overwrites the earlier
	 * entries.
	 */
	private static HashMap<String, String[]> getFontMap() {
		synchronized (mutex) {
			if (fontMap == null) {
				fontMap = new HashMap();
				Font[] allFonts = GraphicsEnvironment.getLocalGraphicsEnvironment().getAllFonts();
				for (int i = 0; i < allFonts.length; i++) {
					Font font = allFonts[i];
					fontMap.put(font.getFontName(), new String[] { font.getPSName() });
				}
			}
			return fontMap;
		}
	}

	/**
	 * Registers each installed font name as an alias of its PostScript name.
	 */
	private static void registerFontMap(org.jpedal.PdfDecoder decoder) {
		Iterator<Map.Entry<String, String[]>> itr = getFontMap().entrySet().iterator();
		while (itr.hasNext()) {
			Map.Entry<String, String[]> next = itr.next();
			FontMappings.setSubstitutedFontAliases(next.getValue()[0], new String[] { next.getKey() });
		}
	}

	private static void setDefaultSubstituteFonts(org.jpedal.PdfDecoder decoder) {
		getFontMap();
		registerFontMap(decoder);

		// Added after the generic map so that PDFs naming Helvetica or Arial variants resolve to
		// the Arial PostScript names.
		FontMappings.setSubstitutedFontAliases("arialmt", new String[] { "Helvetica", "arial" });
		FontMappings.setSubstitutedFontAliases("arial-boldmt", new String[] { "arialbd", "Helvetica-Bold", "Arial,bold", "arial bold" });
	}

}
