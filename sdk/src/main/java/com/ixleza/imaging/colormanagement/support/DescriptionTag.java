package com.ixleza.imaging.colormanagement.support;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

import javax.imageio.stream.ImageInputStream;

/**
 * The profile description: of type 'desc' (ICC v2: an ASCII text and a Unicode text, the
 * fallback) or 'mluc' (ICC v4: localized Unicode texts, of which the first is taken).
 */
class DescriptionTag implements ProfileTag {
	public String description;
	public String fallbackDescription;

	public boolean read(ImageInputStream stream, int size) throws IOException {
		long start = stream.getStreamPosition();
		String type = ProfileParser.readSignature(stream);
		stream.skipBytes(4);
		if (type.equals("desc")) {
			description = text(stream, ProfileParser.readInt(stream), 1, StandardCharsets.US_ASCII);
			stream.skipBytes(4); // language code
			fallbackDescription = text(stream, ProfileParser.readInt(stream), 2, StandardCharsets.UTF_16BE);
			return true;
		}
		if (type.equals("mluc")) {
			int records = ProfileParser.readInt(stream);
			stream.skipBytes(4); // record size
			if (records > 0) {
				stream.skipBytes(4); // language and country
				int length = ProfileParser.readInt(stream);
				int offset = ProfileParser.readInt(stream);
				stream.seek(start + offset);
				description = text(stream, length / 2, 2, StandardCharsets.UTF_16BE);
			}
			return true;
		}
		return false;
	}

	/** Reads count characters of width bytes each; null if there are none. */
	private static String text(ImageInputStream stream, int count, int width, java.nio.charset.Charset charset) throws IOException {
		if (count <= 0) {
			return null;
		}
		byte[] bytes = new byte[count * width];
		stream.readFully(bytes);
		String text = new String(bytes, charset);
		int end = text.indexOf('\0');
		text = end < 0 ? text : text.substring(0, end);
		return text.isEmpty() ? null : text;
	}
}
