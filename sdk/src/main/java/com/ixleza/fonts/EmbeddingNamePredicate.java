/*
 * Matches fonts whose embedding name equals the given one exactly, case included; built with null,
 * it matches no font.
 */
package com.ixleza.fonts;

/** Accepts the fonts of an embedding name. */
class EmbeddingNamePredicate implements FontInfoPredicate {
	private final String embeddingName;

	EmbeddingNamePredicate(String embeddingName) {
		this.embeddingName = embeddingName;
	}

	public boolean matches(FontInfo info) {
		return embeddingName != null && embeddingName.equals(info.getEmbeddingName());
	}
}
