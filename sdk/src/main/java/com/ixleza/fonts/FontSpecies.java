package com.ixleza.fonts;

/**
 * The type of a font file.
 */
public enum FontSpecies {
	TrueType,
	OpenType,
	Type1
}
