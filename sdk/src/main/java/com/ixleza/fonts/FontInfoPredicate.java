package com.ixleza.fonts;

/**
 * A condition on a font, used to filter sequences of FontInfo objects.
 * @see FontMatcher
 */
public interface FontInfoPredicate {
	boolean matches(FontInfo info);
}
