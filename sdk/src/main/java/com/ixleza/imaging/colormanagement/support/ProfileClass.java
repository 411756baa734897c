package com.ixleza.imaging.colormanagement.support;

/**
 * The device class of an ICC profile, by its header signature.
 */
public enum ProfileClass {
	INPUT("scnr"), DISPLAY("mntr"), OUTPUT("prtr"), DEVICE_LINK("link"), COLOR_SPACE("spac"),
	ABSTRACT("abst"), NAMED_COLOR("nmcl");

	private final String signature;

	ProfileClass(String signature) {
		this.signature = signature;
	}

	/** @return the profile class of a header signature, or null if it names none */
	public static ProfileClass fromString(String signature) {
		for (ProfileClass value : values()) {
			if (value.signature.equals(signature)) {
				return value;
			}
		}
		return null;
	}
}
