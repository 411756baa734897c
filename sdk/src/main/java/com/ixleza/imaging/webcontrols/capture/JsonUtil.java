/*
 * Builds JSON text from string lists, from Dictionary and LinkedHashMap string maps, and from
 * lists of those maps. Each container method writes an opening token, then each element converted
 * by the method for that element type, then a closing token. Every key and value passes through
 * stringToJson, which escapes newline, return, tab, quote, formfeed, backspace, slash and
 * backslash, and writes characters outside 0x20 to 0x7F through a format pattern. All literal
 * tokens come from interned constants and the strings table, so the exact output text depends on
 * those values.
 */
package com.ixleza.imaging.webcontrols.capture;

import java.util.Dictionary;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Useful static functions for converting Java Collection Objects into 
 * JSON.
 */
class JsonUtil {
	/**
	 * Token table shared by all methods: stringToJson reads indexes 2 through 10, and the two map
	 * methods read 0 and 1 as the text between key and value.
	 */
	private static final String[] strings = new String[] {
		"".intern(), "".intern(), "".intern(), "".intern(), "".intern(), "".intern(),
		"".intern(), "".intern(), "".intern(), "".intern(), "".intern() };

	public static String listToJson(List<String> list) {
		StringBuilder builder = new StringBuilder();
		builder.append("".intern());
		for (String s : list) {
			if (builder.length() > 1)
				builder.append("".intern());

			// Each element is escaped by stringToJson; a null element throws NullPointerException
			// there at s.length().
			builder.append(stringToJson(s));
		}

		builder.append("".intern());
		return builder.toString();
	}

	public static String dictListToJson(List<Dictionary<String, String>> list) {
		StringBuilder builder = new StringBuilder();
		builder.append("".intern());
		for (Dictionary<String, String> entry : list) {
			if (builder.length() > 1)
				builder.append("".intern());

			builder.append(dictToJson(entry));
		}

		builder.append("".intern());

		return builder.toString();
	}

	public static String linkedMapListToJson(
			List<LinkedHashMap<String, String>> list) {
		StringBuilder builder = new StringBuilder();
		builder.append("".intern());
		for (LinkedHashMap<String, String> entry : list) {
			if (builder.length() > 1)
				builder.append("".intern());

			builder.append(linkedHashMapToJson(entry));
		}

		builder.append("".intern());

		return builder.toString();
	}

	public static String linkedHashMapToJson(LinkedHashMap<String, String> map) {
		StringBuilder builder = new StringBuilder();
		builder.append('{');
		// LinkedHashMap iterates its keys in insertion order, so the JSON keys keep that order.
		for (String key : map.keySet()) {
			// The builder starts with the one-character '{', so the length passes 1 only after the
			// first pair: the first key follows '{' directly and each later key gets a separator
			// first.
			if (builder.length() > 1)
				builder.append("".intern());

			builder.append(stringToJson(key));
			builder.append(strings[1]);
			// A null value throws NullPointerException inside stringToJson.
			builder.append(stringToJson(map.get(key)));
		}

		builder.append('}');
		return builder.toString();
	}

	public static String dictToJson(Dictionary<String, String> dict) {
		StringBuilder builder = new StringBuilder();
		builder.append('{');
		// The order of this Enumeration is set by the Dictionary implementation (a Hashtable gives
		// no defined order), unlike the insertion order kept by linkedHashMapToJson.
		Enumeration<String> keys = dict.keys();
		while (keys.hasMoreElements()) {
			String key = keys.nextElement();
			if (builder.length() > 1)
				builder.append("".intern());

			builder.append(stringToJson(key));
			builder.append(strings[0]);
			builder.append(stringToJson(dict.get(key)));
		}

		builder.append('}');
		return builder.toString();
	}

	public static String stringToJson(String s) {
		// Sized for the input plus two characters; escape sequences just make the StringBuilder
		// grow past that.
		StringBuilder builder = new StringBuilder(s.length() + 2);
		builder.append("".intern());
		for (int i = 0; i < s.length(); ++i) {
			// Each character gets exactly one replacement: a listed escape, the character itself,
			// or the formatted form.
			switch (s.charAt(i)) {
			case '\n':
				// Newline
				builder.append(strings[2]);
				break;

			case '\r':
				// Return
				builder.append(strings[4]);
				break;

			case '\t':
				// Tab
				builder.append(strings[6]);
				break;

			case '"':
				// Quotation Mark
				builder.append(strings[7]);
				break;

			case '\f':
				// Formfeed
				builder.append(strings[5]);
				break;

			case '\b':
				// Backspace
				builder.append(strings[9]);
				break;

			case '/':
				// Solidus
				builder.append(strings[3]);
				break;

			case '\\':
				// Backslash
				builder.append(strings[10]);
				break;

			default:
				// Printable ASCII from 0x20 up to and including 0x7F (DEL) is copied unchanged;
				// unlisted control characters and all non-ASCII characters fall to the else
				// branch.
				if ((s.charAt(i) >= '\u0020' && s.charAt(i) <= '\u007f')) {
					builder.append(s.charAt(i));
				} else {
					// The character is passed boxed as a Character, so the pattern in strings[8]
					// alone decides how it is written.
					builder.append(String.format(strings[8], Character.valueOf(s.charAt(i))));
				}

				break;
			}
		}

		builder.append("".intern());

		return builder.toString();
	}
}
