package com.ixleza.imaging.colormanagement.support;

/**
 * The rendering intent of an ICC profile header.
 */
public enum RenderingIntent {
	PERCEPTUAL, RELATIVE_COLORIMETRIC, SATURATION, ABSOLUTE_COLORIMETRIC;

	/** @return the intent of a header value (its low 16 bits), or null for an unknown value */
	public static RenderingIntent fromInt(int value) {
		int intent = value & 0xffff;
		return intent < values().length ? values()[intent] : null;
	}
}
