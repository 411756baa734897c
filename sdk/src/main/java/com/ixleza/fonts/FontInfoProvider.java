package com.ixleza.fonts;

/**
 * Reads the names of the font in a file.
 */
public interface FontInfoProvider {
	/**
	 * @param path The path to a font file.
	 * @return The FontInfo of the font, or null if the file is not a font this provider reads.
	 */
	FontInfo getInfo(String path);
}
