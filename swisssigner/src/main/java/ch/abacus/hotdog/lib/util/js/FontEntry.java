package ch.abacus.hotdog.lib.util.js;

import ch.abacus.lib.util.system.OperatingSystem;

import com.lowagie.text.Font;
import com.lowagie.text.pdf.BaseFont;

import java.awt.GraphicsEnvironment;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * An entry from the Font parameters as provided by iText. It is created during the JavaScript removal process.
 */
public class FontEntry {

	/**
	 * Column indices into the rows of BaseFont.getFamilyFontName(); each row holds platform,
	 * encoding, language and name, all as strings.
	 */
	public static final int NAME_RECORD_PLATFORM_ID = 0;
	public static final int NAME_RECORD_ENCODING_ID = 1;
	public static final int NAME_RECORD_LANGUAGE_ID = 2;
	public static final int NAME_RECORD_NAME_ID = 3;

	/**
	 * Platform ids as decimal strings, matched against the platform column of those rows by exact
	 * string equality.
	 */
	public static final String PLATFORM_TYPE_UNICODE = "0";
	public static final String PLATFORM_TYPE_MAC = "1";
	public static final String PLATFORM_TYPE_ISO = "2";
	public static final String PLATFORM_TYPE_WINDOWS = "3";
	public static final String PLATFORM_TYPE_CUSTOM = "4";

	/**
	 * createFontParameters never assigns OpenType; TrueType covers both the plain and the Unicode
	 * TrueType kinds.
	 */
	public static enum FontType {
		Unknown, TrueType, OpenType, Type1, Type3;
	};

	private final static Map<String, java.awt.Font> allPSFonts = new HashMap<String, java.awt.Font>();
	private final static Map<String, java.awt.Font> allNameFonts = new HashMap<String, java.awt.Font>();
	private final static Set<String> allFontFamilies = new HashSet<String>();

	static {
		// Filled once at class load. Both maps use exact, case-sensitive keys; when two fonts
		// share a name, the last one listed wins.
		java.awt.Font theFonts[] = GraphicsEnvironment.getLocalGraphicsEnvironment().getAllFonts();
		for (java.awt.Font font : theFonts) {
			allPSFonts.put(font.getPSName(), font);
			allNameFonts.put(font.getName(), font);
		}

		String[] allFamilies = GraphicsEnvironment.getLocalGraphicsEnvironment().getAvailableFontFamilyNames();
		for (String family : allFamilies) {
			allFontFamilies.add(family);

		}
	}

	/**
	 * Point size 1; deriveFont(style) below keeps that size and changes only the style.
	 */
	private static final java.awt.Font fontDialog = new java.awt.Font("Arial", java.awt.Font.PLAIN, 1);

	/**
	 * Language ids accepted per platform, compared after masking in parseFontFamily.
	 */
	private static final int[] WinLocaleOrder = { 0x0009, 0x0007, 0x000C };
	private static final int[] MacLocaleOrder = { 0x0000, 0x0002, 0x0001, 0x0003, 0x0083 };

	private String iTextName;
	private java.awt.Font javaFont;
	private String macName;
	private String winName;
	private String unicodeName;
	private String postscriptName;
	private String fontFamilyName;
	private String fileName;
	private FontType type;
	private int style;

	/**
	 * Construct a new Font entry from the JavaScriptRemoval process
	 * @param iTextName Name of the font as given by iText
	 * @param font the iText font which holds additional font related parameters.
	 */
	public FontEntry(String iTextName, Font font) {
		super();
		this.iTextName = iTextName;
		createFontParameters(font);
	}

	/**
	 * Return a Java Font related to the font of the embedded entry of the PDF file. This font is found by checking
	 * the font names in several locations.
	 * @return Java AWT Font; if no matching font is found, an Arial based font with the same style.
	 */
	public java.awt.Font getJavaFont() {
		return javaFont;
	}

	public String getMacName() {
		return macName;
	}

	public String getWinName() {
		return winName;
	}

	public String getFilename() {
		return fileName;
	}

	public FontType getType() {
		return type;
	}

	public String getUnicodeName() {
		return unicodeName;
	}

	/**
	 * Get the font name as defined by iText.
	 * @return an iText compatible font name
	 */
	public String getITextName() {
		return iTextName;
	}

	/**
	 * @return the Postscript name as returned by the base font, e.g. <code>DejaVuSans</code>.
	 */
	public String getPostscriptName() {
		return postscriptName;
	}

	/**
	 * @return the font family name of the base font, e.g. <code>DejaVu Sans</code>.
	 */
	public String getFontFamilyName() {
		return fontFamilyName;
	}

	/**
	 * Retrieve the Platform-id according to the operating system
	 * @return "0" for unknown, "1" for Mac and "3" for Windows.
	 */
	public static final String getPlatformId() {
		// Mac is tested before Windows; any other system falls back to the Unicode platform.
		String platformId = PLATFORM_TYPE_UNICODE;
		if (OperatingSystem.isMac()) {
			platformId = PLATFORM_TYPE_MAC;
		} else if (OperatingSystem.isWindows()) {
			platformId = PLATFORM_TYPE_WINDOWS;
		}
		return platformId;
	}

	/**
	 * Read the style of the provided font name. iText has no way programmatically to identify if a font is plain, bold
	 * or italic in getBaseFont introspection, only as a string, therefore if the word <code>bold</code> or
	 * <code>italic</code>/<code>oblique</code> occur in the name, the font style is set as expected.
	 * @param fontName of the font, to be checked lowercase
	 * @return 1 bold; 2 italic; 3 bold and italic. See Font.setStyle
	 * @see java.awt.Font
	 */
	public static final int getAttributes(String fontName) {
		// Expects lowercase input: "arial-bolditalic" yields 1 | 2 = 3, while "Arial-Bold" yields
		// 0.
		int style = 0;
		if (fontName.contains("bold")) {
			style |= 1;
		}
		if (fontName.contains("italic") || fontName.contains("oblique")) {
			style |= 2;
		}
		return style;
	}

	/**
	 * Read the style of the provided font base. iText has no way programmatically to identify if a font is plain, bold
	 * or italic in getBaseFont introspection, only as a string, therefore if the word <code>bold</code> or
	 * <code>italic</code>/<code>oblique</code> occur in the name, the font style is set as expected.
	 * @param font to read the <code>getPostscriptFontName</code> from.
	 * @return 0 plain; 1 bold; 2 italic; 3 bold and italic. See Font.setStyle
	 */
	public static final int getAttributes(BaseFont font) {
		String lcps = font.getPostscriptFontName().toLowerCase();
		return getAttributes(lcps);
	}

	private void createFontParameters(Font font) {
		// Order matters: style must be set before the Java font lookup, because the family and
		// Arial fallbacks use it.
		postscriptName = font.getBaseFont().getPostscriptFontName();

		fontFamilyName = parseFontFamily(getPlatformId(), font.getBaseFont());
		if (fontFamilyName == null) {
			// No record of the current platform had an accepted language, so the name of the first
			// record of any platform is used.
			fontFamilyName = font.getBaseFont().getFamilyFontName()[0][NAME_RECORD_NAME_ID];
		}

		winName = parseFontFamily(PLATFORM_TYPE_WINDOWS, font.getBaseFont());
		macName = parseFontFamily(PLATFORM_TYPE_MAC, font.getBaseFont());
		unicodeName = parseFontFamily(PLATFORM_TYPE_UNICODE, font.getBaseFont());
		try {
			// fileName is read from the concrete BaseFont class only; getDeclaredField does not
			// search superclasses. On failure it stays null, so getFilename may return null.
			Field field = font.getBaseFont().getClass().getDeclaredField("fileName");
			field.setAccessible(true);
			fileName = (String) field.get(font.getBaseFont());
		} catch (IllegalAccessException e) {
		} catch (NoSuchFieldException e) {
		}

		style = getAttributes(font.getBaseFont());

		switch (font.getBaseFont().getFontType()) {
		case BaseFont.FONT_TYPE_T1:
			type = FontType.Type1;
			break;
		case BaseFont.FONT_TYPE_TT:
			type = FontType.TrueType;
			break;
		case BaseFont.FONT_TYPE_CJK:
			type = FontType.Unknown;
			break;
		case BaseFont.FONT_TYPE_DOCUMENT:
			type = FontType.Unknown;
			break;
		case BaseFont.FONT_TYPE_TTUNI:
			type = FontType.TrueType;
			break;
		case BaseFont.FONT_TYPE_T3:
			type = FontType.Type3;
			break;
		default:
			type = FontType.Unknown;
			break;
		}

		// Lookup order: Windows, Mac and Unicode family names against AWT font names, then the
		// PostScript name; the first hit wins.
		if (winName != null) {
			javaFont = allNameFonts.get(winName);
		}
		if (javaFont == null && macName != null) {
			javaFont = allNameFonts.get(macName);
		}
		if (javaFont == null && unicodeName != null) {
			javaFont = allNameFonts.get(unicodeName);
		}

		if (javaFont == null && postscriptName != null) {
			javaFont = allPSFonts.get(postscriptName);
		}

		// Once the family name is known this block always assigns a font, so the final fallback
		// below only runs when the family name is null.
		if (javaFont == null && fontFamilyName != null) {
			if (allFontFamilies.contains(fontFamilyName)) {
				javaFont = new java.awt.Font(fontFamilyName, style, 1);
			} else {
				// An unknown family falls back to Arial with the parsed style, e.g. style 3 gives
				// bold italic.
				javaFont = fontDialog.deriveFont(style);
			}
		}

		// If font cannot be found, set at least a minimal AWT font for checking the Xref
		if (javaFont == null) {
			javaFont = fontDialog.deriveFont(style);
		}
	}

	/**
	 * Check if the font was identified as <code>Bold</code>.
	 * @return <code>true</code> if identified.
	 */
	public boolean isBold() {
		return (style & 1) == 1;
	}

	/**
	 * Check if the font was identified as <code>Italic</code> or <code>Oblique</code>.
	 * @return <code>true</code> if identified.
	 */
	public boolean isItalic() {
		return (style & 2) == 2;
	}

	/**
	 * Find the font family name of the given platform, picking the first entry whose language matches one of the
	 * preferred locales.
	 * @param platformId
	 * @param font
	 * @return the font family name, or <code>null</code> if no entry matches.
	 */
	public static final String parseFontFamily(String platformId, BaseFont font) {
		String[][] entries = font.getFamilyFontName();
		// Later records with the same language id overwrite earlier ones, so each language keeps
		// one name.
		Map<String, String> fontFamilyNames = new HashMap<String, String>();
		for (String[] entry : entries) {
			if (entry[NAME_RECORD_PLATFORM_ID].equals(platformId)) {
				fontFamilyNames.put(entry[NAME_RECORD_LANGUAGE_ID], entry[NAME_RECORD_NAME_ID]);
			}
		}
		Iterator<Map.Entry<String, String>> iterator = fontFamilyNames.entrySet().iterator();
		int[] localeOrder;
		int mask;
		if (platformId.equalsIgnoreCase(PLATFORM_TYPE_MAC)) {
			localeOrder = MacLocaleOrder;
			mask = 0xFFFF;
		} else {
			// Windows, Unicode
			localeOrder = WinLocaleOrder;
			// Keeps the low byte of the language id: 0x0409 & 0x00FF = 0x0009, which equals the
			// first entry of WinLocaleOrder.
			mask = 0x00FF;
		}
		// Locales are tried in localeOrder; the name of the first language whose masked id
		// matches the most preferred locale is returned. Non-numeric language ids are skipped.
		for (int locale : localeOrder) {
			iterator = fontFamilyNames.entrySet().iterator();
			while (iterator.hasNext()) {
				Map.Entry<String, String> hashEntry = iterator.next();
				try {
					int localeId = Integer.parseInt(hashEntry.getKey(), 10);
					if (locale == (localeId & mask)) {
						return hashEntry.getValue();
					}
				} catch (NumberFormatException nfe) {
				}
			}
		}
		return null;
	}

	@Override
	public String toString() {
		// type is set on every path of createFontParameters, so it is never null here.
		return type.name() + ": " + fontFamilyName + (fileName != null ? " (" + fileName + ")" : "")
				+ (isBold() ? ", Bold" : "") + (isItalic() ? ", Italic" : "");
	}
}
