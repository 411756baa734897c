/*
 * Reads an ICC profile from the start of the stream: the header fields in their fixed order, a
 * check of the profile signature, then the tag count at byte 128 and one signature, offset and
 * size for each tag. Results are stored only after the whole parse succeeds, so the getters return
 * null after a failed parse.
 */
package com.ixleza.imaging.colormanagement.support;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

import javax.imageio.stream.ImageInputStream;

/**
 * Reads the header and the tag table of an ICC profile.
 */
class ProfileParser {
	private static final String PROFILE_SIGNATURE = "acsp";

	private ProfileHeader header;
	private TagTable tagTable;

	/**
	 * @return false if the stream does not hold an ICC profile.
	 */
	public boolean parse(ImageInputStream stream) throws IOException {
		header = null;
		tagTable = null;
		stream.seek(0);
		// A length of -1 means the length is unknown, so the check is skipped; 132 is the 128-byte
		// header plus the tag count.
		if (stream.length() >= 0 && stream.length() < 132) {
			return false;
		}
		ProfileHeader h = new ProfileHeader();
		h.size = readInt(stream);
		h.CmmId = readSignature(stream);
		h.version = readInt(stream);
		h.deviceClass = readSignature(stream);
		h.colorSpace = readSignature(stream);
		h.pcs = readSignature(stream);
		stream.skipBytes(12); // creation date
		// The signature sits at byte 36, after the 12-byte date.
		if (!PROFILE_SIGNATURE.equals(readSignature(stream))) {
			return false;
		}
		h.platform = readSignature(stream);
		h.flags = readInt(stream);
		h.manufacturer = readSignature(stream);
		h.model = readInt(stream);
		stream.skipBytes(8); // device attributes
		h.renderingIntent = readInt(stream);
		stream.skipBytes(12); // illuminant
		h.creator = readSignature(stream);

		stream.seek(128);
		TagTable table = new TagTable();
		int count = readInt(stream);
		// A repeated signature replaces its earlier entry.
		for (int i = 0; i < count; i++) {
			String signature = readSignature(stream);
			int offset = readInt(stream);
			int size = readInt(stream);
			table.put(signature, offset, size);
		}
		header = h;
		tagTable = table;
		return true;
	}

	public ProfileHeader getHeader() {
		return header;
	}

	public TagTable getTagTable() {
		return tagTable;
	}

	static int readInt(ImageInputStream stream) throws IOException {
		int[] value = new int[1];
		if (!StreamFieldReader.read(stream, value)) {
			throw new java.io.EOFException();
		}
		return value[0];
	}

	/**
	 * ISO-8859-1 maps each byte to one char.
	 */
	static String readSignature(ImageInputStream stream) throws IOException {
		byte[] bytes = new byte[4];
		stream.readFully(bytes);
		return new String(bytes, StandardCharsets.ISO_8859_1);
	}
}
