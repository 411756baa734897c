package com.ixleza.fonts;

/**
 * Static utility class for filtering and matching
 * sequences of FontInfo objects.
 * @see FontInfo
 */
public class FontMatcher {
	private static final String[] STRINGS;

	static {
		// Encoded string table: each entry is XOR-encoded with a repeating five-value key
		String[] encoded = { "", "", "" };
		int[] key = { 84, 118, 95, 82, 3 };
		STRINGS = new String[encoded.length];
		for (int n = 0; n < encoded.length; n++) {
			char[] chars = encoded[n].toCharArray();
			for (int i = 0; i < chars.length; i++) {
				chars[i] = (char) (chars[i] ^ key[i % key.length]);
			}
			STRINGS[n] = new String(chars).intern();
		}
	}
	
	/**
	 * Filters a sequence of FontInfo objects specified by a FontAggregator.
	 * 
	 * @param fonts The FontAggregator of FontInfo objects. 
	 * @param predicate The FontInfoPredicate for filtering.
	 * @return An Iterable that iterates matching font objects.
	 */
	public static Iterable<FontInfo> match(FontAggregator fonts, FontInfoPredicate predicate) {
		return match(fonts.fonts(), predicate);
	}
	
	/**
	 * Filters an Iterable sequence of FontInfo objects.
	 * 
	 * @param underlying The underlying sequence.
	 * @param predicate The predicate for filtering.
	 * @return An Iterable that iterates matching font objects.
	 */
	public static Iterable<FontInfo> match(final Iterable<FontInfo> underlying, final FontInfoPredicate predicate) {
		if (underlying == null) {
			throw new IllegalArgumentException(STRINGS[2]);
		}
		
		if (predicate == null) {
			throw new IllegalArgumentException(STRINGS[1]);
		}
		
		return new FilteredFontIterable(underlying, predicate);
	}
	
	/**
	 * Creates a predicate for equality with font full names.
	 * 
	 * @param fullName The name to match.
	 * @return A predicate to check font full names.
	 */
	public static FontInfoPredicate matchFullNamePredicate(String fullName) {
		return new FullNamePredicate(fullName);
	}
	
	/**
	 * Creates a predicate for equality with font embedding names.
	 * 
	 * @param embeddingName The name to match.
	 * @return A predicate to check font embeddings names.
	 */
	public static FontInfoPredicate matchEmbeddingNamePredicate(String embeddingName) {
		return new EmbeddingNamePredicate(embeddingName);
	}
	
	/**
	 * Creates a predicate to check if a font is TTF.
	 * @return A predicate to check if a font is TTF.
	 */
	public static FontInfoPredicate isTrueTypePredicate() {
		return new TrueTypePredicate();
	}
	
	/**
	 * Creates a predicate to check a path.
	 * @param path The path to match.
	 * @param caseInsensitive If true, the check will be case insensitive.
	 * @return A predicate to check font paths.
	 */
	public static FontInfoPredicate matchPathPredicate(String path, boolean caseInsensitive) {
		if (path == null) {
			throw new IllegalArgumentException(STRINGS[0]);
		}
		
		String pathValue = caseInsensitive ? path.toLowerCase() : path;
		
		return new PathPredicate(caseInsensitive, pathValue);
	}
}
