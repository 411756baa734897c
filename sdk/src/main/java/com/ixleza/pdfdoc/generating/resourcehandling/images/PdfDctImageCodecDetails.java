/*
 * Stores a DCT (JPEG) compression quality, checked once at construction and read-only afterward.
 */
package com.ixleza.pdfdoc.generating.resourcehandling.images;

public class PdfDctImageCodecDetails extends PdfImageCodecDetails {
	
	private int quality;
	
	public PdfDctImageCodecDetails(int quality) {
		// Quality must lie in 0 to 100 inclusive: 0 and 100 pass, while -1 or 101 throw
		// IllegalArgumentException.
		if (quality < 0 || quality > 100)
			throw new IllegalArgumentException(rangeMessage);
		
		this.setQuality(quality);
	}

	public final int getQuality() {
		return quality;
	}
	
	/**
	 * Private, so the value set by the constructor never changes.
	 */
	private final void setQuality(int value) {
		quality = value;
	}
	
	// Localizable strings used in code.
	private static final String rangeMessage;
	static {
		rangeMessage = decode("");
	}

	// Each character is XOR-ed with a key that cycles every five positions.
	private static String decode(String str) {
		char[] chars = str.toCharArray();
		int index = 0;
		do {
			int key;
			switch (index % 5) {
			case 0:
				key = 51;
				break;
			case 1:
				key = 30;
				break;
			case 2:
				key = 31;
				break;
			case 3:
				key = 21;
				break;
			default:
				key = 11;
				break;
			}
			chars[index] = (char) (chars[index] ^ key);
			index++;
		} while (index < chars.length);
		return new String(chars).intern();
	}
	
}
