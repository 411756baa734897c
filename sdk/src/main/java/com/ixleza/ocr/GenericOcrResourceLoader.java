package com.ixleza.ocr;

import java.util.ArrayList;

/// A generic OcrResourceLoader
public class GenericOcrResourceLoader extends OcrResourceLoader {
	
	// Resources path, stored encoded and decoded once when the class loads
	private static String ocrResources = decode("");

	private static String decode(final String encoded) {
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0: key = 120; break;
				case 1: key = 73; break;
				case 2: key = 71; break;
				case 3: key = 86; break;
				default: key = 72; break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	/**
	 * Gets the relative path that contains resources used 
	 * by the OcrResourceLoader
	 */
	public static String getOcrResources() { return ocrResources; }
	
	public static ArrayList<String> getBaseResourcePaths() {
		ArrayList<String> ret = new ArrayList<String>();
		
		makeLocalPath("");
		ret.add(combine("", ocrResources));

		return ret;
	}

	protected static String makeLocalPath(String s) {
		return s;
	}

}
