package com.ixleza.imaging.codec.office;

import java.util.concurrent.atomic.AtomicBoolean;

import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * This SAX handler searches processing instructions for text and when it finds
 * it, it sets an {@link AtomicBoolean} to {@code true}.
 */
final class ProcessingInstructionFlagHandler extends DefaultHandler {

	final String marker;
	final AtomicBoolean found;
	private final static String piTarget = decode("");

	ProcessingInstructionFlagHandler(final String marker, final AtomicBoolean found) {
		this.marker = marker;
		this.found = found;
	}

	// Restores an encoded string by XOR-ing each character with a repeating key.
	private static String decode(final String encoded) {
		final char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			final int key;
			switch (i % 5) {
			case 0:
				key = 77;
				break;
			case 1:
				key = 33;
				break;
			case 2:
				key = 20;
				break;
			case 3:
				key = 55;
				break;
			default:
				key = 20;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	@Override
	public void processingInstruction(final String target, final String data)
			throws SAXException {
		// Only processing instructions with the expected target are inspected.
		if (!target.equals(piTarget)) {
			return;
		}
		// If the marker was found, set the flag.
		if (data.contains(marker)) {
			found.set(true);
		}
	}
}
