package com.ixleza.fonts;

/**
 * A source of the fonts available to the library.
 */
public interface FontAggregator {
	/**
	 * @return The available FontInfos.
	 */
	Iterable<FontInfo> fonts();
}
