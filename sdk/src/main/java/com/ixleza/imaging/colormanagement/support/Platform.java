package com.ixleza.imaging.colormanagement.support;

/**
 * The primary platform an ICC profile was made for, by its header signature.
 */
public enum Platform {
	APPLE("APPL"), MICROSOFT("MSFT"), SILICON_GRAPHICS("SGI "), SUN("SUNW"), TALIGENT("TGNT");

	private final String signature;

	Platform(String signature) {
		this.signature = signature;
	}

	/** @return the platform of a header signature, or null if it names none (no platform given) */
	public static Platform fromString(String signature) {
		for (Platform value : values()) {
			if (value.signature.equals(signature)) {
				return value;
			}
		}
		return null;
	}
}
