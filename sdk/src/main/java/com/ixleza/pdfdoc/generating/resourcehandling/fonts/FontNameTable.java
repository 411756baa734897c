package com.ixleza.pdfdoc.generating.resourcehandling.fonts;

import com.ixleza.products.AtalaInternal;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * A two-way dictionary object which enables you to get an integer table value
 * from a string name and vice-versa.
 *
 */
@AtalaInternal
public class FontNameTable {

	public static final String kNotDefined;
	
	HashMap<Integer, String> stringsByCode = new HashMap<Integer, String>();

	HashMap<String, ArrayList<Integer>> codesByString = new HashMap<String, ArrayList<Integer>>();

	private static final String placeholder;
	
	/**
	 * Creates a new table with the given string mappings. The two arrays are
	 * used to do the code-to-name mappings.
	 */
	public FontNameTable(int charCodes[], String charNames[]) {
		int missingCount = 0;
		for (int i=0; i<charCodes.length; i++) {
			String name = charNames[i];
			if (charNames[i] == placeholder)
				name += missingCount++;
			
			stringsByCode.put(charCodes[i], name);
			if (!codesByString.containsKey(name)) {
				codesByString.put(name, new ArrayList<Integer>());
			}
			codesByString.get(name).add(charCodes[i]);				
		}
	}
	
	/**
	 * Returns the integer table value which corresponds to the given name.
	 * @return integer character code, or -1 if not found.
	 */
	public int fromString(String name) {
		ArrayList<Integer> result = codesByString.get(name);
		return result != null ?  result.get(0) : -1;
	}
	
	/**
	 * Returns a list of table values which correspond to the given name.
	 * @return list of character codes, or null if name was not found.
	 */
	public List<Integer> allFromString(String name) {
		return codesByString.get(name);
	}
	
	/**
	 * Returns the name value for the given table value.
	 * @return character name, or null if code was not found.
	 */
	public String fromInt(int code) {
		return stringsByCode.get(code);
	}
	
	static {
		placeholder = decode("");
		kNotDefined = decode("");
	}	  
	
	// Each character is XOR-ed with a key that cycles every five positions.
	private static String decode(String str) {
		char[] chars = str.toCharArray();
		int index = 0;
		do {
			int key;
			switch (index % 5) {
			case 0:
				key = 74;
				break;
			case 1:
				key = 41;
				break;
			case 2:
				key = 25;
				break;
			case 3:
				key = 97;
				break;
			default:
				key = 19;
				break;
			}
			chars[index] = (char) (chars[index] ^ key);
			index++;
		} while (index < chars.length);
		return new String(chars).intern();
	}	
}
