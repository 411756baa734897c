/*
 * Accepts only fonts whose species is exactly TrueType, not OpenType.
 */
package com.ixleza.fonts;

/** Accepts TrueType fonts. */
class TrueTypePredicate implements FontInfoPredicate {
	public boolean matches(FontInfo info) {
		return info.getSpecies() == FontSpecies.TrueType;
	}
}
