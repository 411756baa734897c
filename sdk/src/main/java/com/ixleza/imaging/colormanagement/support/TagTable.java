package com.ixleza.imaging.colormanagement.support;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.stream.ImageInputStream;

/**
 * The tag table of an ICC profile: where each tag's data lies, by tag signature.
 */
class TagTable {
	private final Map<String, int[]> entries = new HashMap<String, int[]>();

	void put(String signature, int offset, int size) {
		entries.put(signature, new int[] { offset, size });
	}

	/**
	 * Reads a tag.
	 * @return the tag, or null if the profile has no tag of this signature or its data is not of the type's kind.
	 */
	public <T extends ProfileTag> T get(String signature, ImageInputStream stream, Class<T> type) throws IOException {
		int[] entry = entries.get(signature);
		if (entry == null) {
			return null;
		}
		T tag;
		try {
			tag = type.getDeclaredConstructor().newInstance();
		} catch (ReflectiveOperationException e) {
			throw new IllegalArgumentException(type.getName(), e);
		}
		stream.seek(entry[0] & 0xffffffffL);
		return tag.read(stream, entry[1]) ? tag : null;
	}
}
