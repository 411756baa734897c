package com.ixleza.ocr;

/**
 * Holds the ISO code and ISO language of a culture.
 */
public class CultureInfo {
	private String isoCode = null;
	private String isoLang = null;
	public String TwoLetterISOLanguageName = null;
	
	public CultureInfo(String isoCodein, String isoLangin) {
		isoCode = isoCodein;
		isoLang = isoLangin;
	}

	public CultureInfo(int i) {
	}

	public String getIsoCode() {
		return isoCode;
	}

	public String getIsoLang() {
		return isoLang;
	}

}
