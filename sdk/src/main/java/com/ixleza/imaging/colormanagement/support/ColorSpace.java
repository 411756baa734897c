package com.ixleza.imaging.colormanagement.support;

/**
 * The data and connection colour spaces of an ICC profile, by their header signatures.
 */
public enum ColorSpace {
	XYZ("XYZ "), LAB("Lab "), LUV("Luv "), YCBCR("YCbr"), YXY("Yxy "), RGB("RGB "), GRAY("GRAY"),
	HSV("HSV "), HLS("HLS "), CMYK("CMYK"), CMY("CMY "),
	COLOR2("2CLR"), COLOR3("3CLR"), COLOR4("4CLR"), COLOR5("5CLR"), COLOR6("6CLR"), COLOR7("7CLR"),
	COLOR8("8CLR"), COLOR9("9CLR"), COLOR10("ACLR"), COLOR11("BCLR"), COLOR12("CCLR"), COLOR13("DCLR"),
	COLOR14("ECLR"), COLOR15("FCLR");

	private final String signature;

	ColorSpace(String signature) {
		this.signature = signature;
	}

	/** @return the profile header signature of this colour space */
	public String toColorSpaceString() {
		return signature;
	}

	/** @return the colour space of a header signature, or null if it names none */
	public static ColorSpace fromString(String signature) {
		for (ColorSpace space : values()) {
			if (space.signature.equals(signature)) {
				return space;
			}
		}
		return null;
	}
}
