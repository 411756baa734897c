package com.ixleza.imaging.colormanagement.support;

/**
 * The flags of an ICC profile header.
 */
public enum ProfileFlags {
	/** The profile is embedded in a file. */
	EMBEDDED_PROFILE,
	/** The profile cannot be used apart from the colour data it is embedded with. */
	DEPENDENT_ON_DATA
}
