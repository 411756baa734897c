package com.ixleza.fonts;

/**
 * An immutable object containing the names of a particular font.
 *
 */
public class FontInfo {
	private static final String[] STRINGS;

	static {
		// Encoded string table: each entry is XOR-encoded with a repeating five-value key
		String[] encoded = { "", "", "", "", "" };
		int[] key = { 53, 115, 70, 44, 65 };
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
	 * Creates a new <code>FontInfo</code> object.
	 * 
	 * @param fullName The full name of the font.
	 * @param family The name of the font family.
	 * @param subFamily The sub family name of the font.
	 * @param embeddingName The name used in embedding this font in documents.
	 * @param species The type of font.
	 * @param path The path to the font file on disk.
	 */
	public FontInfo(String fullName, String family, String subFamily, String embeddingName, FontSpecies species, String path) {
		this.setFullName(checkNotNull(fullName, STRINGS[3]));
		this.setFamily(checkNotNull(family, STRINGS[1]));
		this.setSubFamily(subFamily);
		this.setEmbeddingName(embeddingName);
		this.setSpecies(checkNotNull(species, STRINGS[4]));
		this.setPath(checkNotNull(path, STRINGS[2]));
	}
	
	private static <T>T checkNotNull(T val, String name) {
		if (val == null) throw new IllegalArgumentException(name + STRINGS[0]);
		return val;
	}
	
	/**
	 * Gets the full name of the font.
	 * 
	 * @return The full name of the font.
	 */
	public final String getFullName() {
		return fullName;
	}

	private final void setFullName(String fullName) {
		this.fullName = fullName;
	}
	
	/**
	 * Gets the family of the font.
	 * 
	 * @return The family name of this font.
	 */
	public final String getFamily() {
		return family;
	}
	
	private final void setFamily(String family) {
		this.family = family;
	}
	
	/**
	 * Gets the sub family of the font.
	 * 
	 * @return The sub family name of this font.
	 */
	public final String getSubFamily() {
		return subFamily;
	}
	
	private final void setSubFamily(String subFamily) {
		this.subFamily = subFamily;
	}
	
	/**
	 * Gets the embedding name of the font. This name can be used when embedding
	 * this font in documents.
	 * 
	 * @return The embedding name of this font.
	 */
	public final String getEmbeddingName() {
		return embeddingName;
	}
	
	private final void setEmbeddingName(String embeddingName) {
		this.embeddingName = embeddingName;
	}
	
	/**
	 * Gets the type of font.
	 * @return The type of font.
	 */
	public final FontSpecies getSpecies() {
		return species;
	}
	
	private final void setSpecies(FontSpecies species) {
		this.species = species;
	}
	
	/**
	 * Gets a path to the font file on disk.
	 * @return The path to the font file.
	 */
	public final String getPath() {
		return path;
	}
	
	private final void setPath(String path) {
		this.path = path;
	}
	
	private String fullName;
	private String family;
	private String subFamily;
	private String embeddingName;
	private FontSpecies species;
	private String path;
}
