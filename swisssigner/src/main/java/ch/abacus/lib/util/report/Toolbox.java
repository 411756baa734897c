package ch.abacus.lib.util.report;

import electric.xml.Attribute;
import electric.xml.Element;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.StringTokenizer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.xml.sax.Attributes;

public class Toolbox 
{
	/**
	 * Returns true if the object exists in the variable parameter list
	 * @param object an object to find in the variable parameter list
	 * @param array a variable-length parameter list
	 * @return true if an element of array equals object
	 */
	public static boolean inArray(final Object object, final Object...array)
    {
		for(final Object o: array)
		{
			// Elements of array must not be null; a null object only yields false.
			if(o.equals(object)) return true;
		}
		return false;
    }
	
	
	/**
	 * @param string text to convert to UTF-8 bytes
	 * @return as array of pure UTF-8 bytes from a formerly UTF-8-String
	 */
	public static final byte[] getStringAsByteArray(String string)
	{
		try {
			// An empty string yields null, not an empty array.
			return string != null && string.length() > 0 ? string.getBytes("UTF-8") : null;
		} catch (UnsupportedEncodingException e) {
			return null;
		}
	}

	
	/**
	 * @param data data to convert from UTF-8 bytes
	 * @return UTF-8 String from the UTF-8-bytes array in data
	 */
	public static final String getByteArrayAsString(final byte[] data)
	{
		try {
			return data == null ? null : new String(data, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return null;
		}
	}
	
	
	/**
	 * Search String in byteOriginalString and replace it with NewStr. The function does what String.replace should do.
	 * Builds the String with the given codepage before, that it can search the substring correctly
	 * @param byteOriginalString   bytes of the String to search in
	 * @param codepage  encoding of byteOriginalString
	 * @param SearchStr Substring to replace
	 * @param NewStr    String to set replacement for
	 * @return  COMPLETELY REPLACED String
	 */
	public static String strReplace(byte[] byteOriginalString, final String codepage, final String SearchStr, final String NewStr) throws UnsupportedEncodingException
	{
		String OriginalString = new String(byteOriginalString, codepage);
		// Equal search and replacement strings return the decoded text unchanged. A codepage Java
		// does not know throws instead.
		if (OriginalString == null || SearchStr == null || SearchStr.equals(NewStr)) return OriginalString;

		int StrLen = SearchStr.length();
		String pNewStr = NewStr;
		// A null replacement deletes every occurrence.
		if (pNewStr == null ) pNewStr = ""; // if NewStr is null empty the string
		int pos  = OriginalString.indexOf(SearchStr);   // find 1.st occurrence

		if( pos<0 )
		{
			return OriginalString;
		}
		else
		{
			String retStr = "";
			StringBuilder sb=new StringBuilder(OriginalString);
			while( pos >= 0 )
			{
				// The search resumes after the inserted text, so a replacement that contains
				// SearchStr is not replaced again: "aa" with "a" -> "ab" gives "abab".
				sb.replace(pos, pos + StrLen, pNewStr);
				retStr = sb.toString();
				pos = retStr.indexOf( SearchStr, pos+pNewStr.length() );
			}

			return retStr;
		}
	}
	
	
	// return available Memory in bytes
	public static long getAvailableMemory() 
	{
		// Heap that can still be reserved plus free space in the part already reserved: max 1024
		// MB, total 256 MB, free 100 MB gives 868 MB.
		return Runtime.getRuntime().maxMemory()
		- Runtime.getRuntime().totalMemory()
		+ Runtime.getRuntime().freeMemory();
	}
	
	
	/**
	 * Split a string by a regular expression by a different dividing string
	 * @param string A string to split
	 * @param separator A separator, under normal circumstances regex characters need to be escaped in order to behave like real characters
	 * @param escape An escape (different from the separator) can be used to written over the separating characters
	 * @return A list of strings
	 */
	public static List<String> split(String string, String separator, String escape)
	{
		return split(string, separator, escape, false);
	}
	
	/**
	 * Split a string by a regular expression by a different dividing string
	 * @param string A string to split
	 * @param separator A separator, under normal circumstances regex characters need to be escaped in order to behave like real characters
	 * @param escape An escape (different from the separator) can be used to written over the separating characters
	 * @param trimResults if the resulting strings are trimmed
	 * @return A list of strings
	 */
	public static List<String> split(String string, String separator, String escape, boolean trimResults)
	{
		List<String> result = new ArrayList<String>();
		if(string == null || separator == null)
			return result;
		
		if(escape == null)
		{
			// String.split drops trailing empty strings, returns a fixed-size list and never
			// trims. trimResults only applies when escape is given.
			result = Arrays.asList(string.split(separator));
		}
		else
		{
			StringBuilder sb = new StringBuilder();
			// The first alternative takes the text between two escape marks and swallows the
			// whitespace around them. group(1) then holds the text without the marks. The escape
			// goes into the regex as is.
			sb.append("\\s*").append(escape).append("(.*?)").append(escape).append("\\s*");
			sb.append("|");
			// The second alternative takes a run of non-separator characters that starts the
			// string or follows a separator. Empty fields such as in "a,,b" are kept.
			sb.append("(?<=^|").append(separator).append(")");
			// The separator is placed inside a character class, so it must be a single character
			// or class content. With separator "," and escape "\"", the text a,"b,c",d gives a /
			// b,c / d.
			sb.append("[^").append(separator).append("]*");
			String regEx = sb.toString();
			Pattern p = Pattern.compile(regEx);
			Matcher m = p.matcher(string);
			while(m.find()) 
			{
				String data = (m.group(1) != null) ? m.group(1) : m.group();
				result.add(trimResults ? data.trim() : data);
			}
		}
		return result;
	}

	/**
	 * Search String and replace it with NewStr. The function does what String.replace should do.
	 * @param OriginalString    String to search in
	 * @param SearchStr         String to replace
	 * @param NewStr            String to set replacement for
	 * @return  COMPLETELY REPLACED String
	 */
	public static String strReplace(String OriginalString, String SearchStr, String NewStr)
	{
		if (OriginalString == null || SearchStr == null || SearchStr.equals(NewStr)) return OriginalString;

		int StrLen = SearchStr.length();
		String pNewStr = NewStr;
		if (pNewStr == null ) pNewStr = ""; // if NewStr is null empty the string
		int pos  = OriginalString.indexOf(SearchStr);   // find 1.st occurrence

		if( pos<0 )
		{
			return OriginalString;
		}
		else
		{
			String retStr = "";
			StringBuilder sb=new StringBuilder(OriginalString);
			while( pos >= 0 )
			{
				// The search resumes after the inserted text, so a replacement that contains
				// SearchStr is not replaced again.
				sb.replace(pos, pos + StrLen, pNewStr);
				retStr = sb.toString();
				pos = retStr.indexOf( SearchStr, pos+pNewStr.length() );
			}

			return retStr;
		}
	}

	/**
	 * Finds the position of the given string in an array. If the string is not found, return defaultValue instead.
	 * The case of the string is considered.
	 * @param strings an array of strings to be searched in
	 * @param value the string to be searched for
	 * @param defaultValue the value to be returned, if there is no matching string in the strings array
	 * @return the position of the given string in an array or defaultValue if string is not present
	 */
	public static int stringOf(String[] strings, String value, int defaultValue)
	{
		for (int i = 0; i < strings.length; i++)
		{
			// A null value returns defaultValue. A null element throws.
			if (strings[i].equals(value))
			{
				return i;
			}
		}

		return defaultValue;
	}

	/**
	 * Finds the position of the given string in an array. If the string is not found, return defaultValue instead.
	 * The case of the string is not considered.
	 * @param strings an array of strings to be searched in
	 * @param value the string to be searched for
	 * @param defaultValue the value to be returned, if there is no matching string in the strings array
	 * @param caseSensitive not evaluated, the comparison always ignores the case
	 * @return the position of the given string in an array or defaultValue if string is not present
	 */
	public static int stringOf(String[] strings, String value, int defaultValue, boolean caseSensitive)
	{
		for (int i = 0; i < strings.length; i++)
		{
			// caseSensitive is never read. The comparison is always case-insensitive.
			if (strings[i].equalsIgnoreCase(value))
			{
				return i;
			}
		}

		return defaultValue;
	}

	/**
	 * Returns the position of the first string in the strings array that value starts with
	 * @param value the string to check
	 * @param strings the possible prefixes
	 * @return the position of the matching prefix or -1 if none matches
	 */
	public static int startsWith(String value, String[] strings)
	{
		for (int i = 0; i < strings.length; i++)
		{
			// The first matching prefix wins, so list longer prefixes before shorter ones. An
			// empty prefix matches every value.
			if (value.startsWith(strings[i]))
			{
				return i;
			}
		}

		return -1;
	}

	/**
	 * Build a default name from a type and a counter
	 * @param type Type of object
	 * @param counter a counter that makes every name unique
	 * @return  a unique name
	 */
	public static String createDefaultName(String type, int counter)
	{
		return type + "_" + counter;
	}
	
	/**
	 * Gets the attribute from xml if present, else returns prefilled default value.
	 * @param e Element to ask
	 * @param attribute Name of the attribute to search
	 * @param defaultValue a default value to fill if attribute is not found
	 * @return defaultValue if attribute not found or not a number, else returns attribute value
	 */
	public static double getDefaultAttribute(Element e, String attribute, double defaultValue)
	{
		Attribute attr = e.getAttributeObject(attribute);
		try
		{
			if (attr == null) {
				return defaultValue;
			} else {
				return Double.parseDouble(attr.getValue());
			}
		}
		catch (NumberFormatException x)
		{
			return defaultValue;
		}
		
	}

	/**
	 * Gets the attribute from xml if present, else returns prefilled default value.
	 * @param e Element to ask
	 * @param attribute Name of the attribute to search
	 * @param defaultValue a default value to fill if attribute is not found
	 * @return defaultValue if attribute not found or not a number, else returns attribute value
	 */
	public static int getDefaultAttribute(Element e, String attribute, int defaultValue)
	{
		Attribute attr = e.getAttributeObject(attribute);
		try
		{
			if (attr == null) {
				return defaultValue;
			} else {
				return Integer.parseInt(attr.getValue());
			}
		}
		catch (NumberFormatException x)
		{
			return defaultValue;
		}
		
	}
	
	/**
	 * Gets the attribute from xml if present, else returns prefilled default value.
	 * @param e Element to ask
	 * @param attribute Name of the attribute to search
	 * @param defaultValue a default value to fill if attribute is not found
	 * @return defaultValue if attribute not found or not a number, else returns attribute value
	 */
	public static long getDefaultAttribute(Element e, String attribute, long defaultValue)
	{
		Attribute attr = e.getAttributeObject(attribute);
		try
		{
			if (attr == null) {
				return defaultValue;
			} else {
				return Long.parseLong(attr.getValue());
			}
		}
		catch (NumberFormatException x)
		{
			return defaultValue;
		}
		
	}


	/**
	 * Tool to extract the given double or default value from the xml file.
	 */
	public static double getDefaultAttribute(Attributes atts, String name, double defaultValue)
	{
		String result = atts.getValue(name);
		try
		{
			return result == null ? defaultValue : Double.parseDouble(result);
		} catch (NumberFormatException nfe)
		{
			return defaultValue;
		}
	}

	/**
	 * Tool to extract the given integer or default value from the xml file.
	 */
	public static int getDefaultAttribute(Attributes atts, String name, int defaultValue)
	{
		String result = atts.getValue(name);
		try
		{
			return result == null ? defaultValue : Integer.parseInt(result);
		} catch (NumberFormatException nfe)
		{
			return defaultValue;
		}
	}

	/**
	 * Tool to extract the given boolean or default value from the xml file.
	 */
	public static boolean getDefaultAttribute(Attributes atts, String name, boolean defaultValue)
	{
		String result = atts.getValue(name);
		try
		{
			// parseBoolean never throws. Any present value other than "true", in any case, gives
			// false rather than defaultValue.
			return result == null ? defaultValue : Boolean.parseBoolean(result);
		} catch (NumberFormatException nfe)
		{
			return defaultValue;
		}
	}

	/**
	 * Tool to extract the given string or default value from the xml file.
	 */
	public static String getDefaultAttribute(Attributes atts, String name, String defaultValue)
	{
		String result = atts.getValue(name);
		return result == null ? defaultValue : result;
	}

	/**
	 * A present but empty attribute returns "", not defaultValue.
	 */
	public static String getDefaultAttribute(Element e, String attribute, String defaultValue)
	{
		Attribute attr = e.getAttributeObject(attribute);
		if (attr != null)
			return attr.getValue();
		else
			return defaultValue;
	}

	/**
	 * Return the array position at which the value is in the array<br>
	 * Returns defaultValue if the value is not in the array
	 */
	public static int isIn(int value, int[] array, int defaultValue)
	{
		for (int i = 0; i < array.length; i++)
		{
			if (array[i] == value)
			{
				return i;
			}
		}
		return defaultValue;
	}

	/**
	 * Removes all CR in a string (\r LF)
	 * @param content The string to be searched for
	 * @return empty string if null was passed, content or changed content otherwise
	 */
	public static String replaceCRLFs(String content)
	{
		if (content == null)
		{
			return "";
		}

		StringBuilder in = new StringBuilder(content);
		StringBuilder out = new StringBuilder();
		for (int i = 0; i < in.length(); i++)
		{
			// Only CR is removed. LF stays, so "a\r\nb" becomes "a\nb".
			if (in.charAt(i) != '\r')
			{
				out.append(in.charAt(i));
			}
		}

		return out.toString();
	}

	/**
	 * Removes all CR in a string (\r LF) and all linefeeds (LF)
	 * @param content The string to be searched for
	 * @return content or changed content
	 */
	public static String stripCRLFs(String content)
	{
		// A null content throws here. Unlike replaceCRLFs, it does not return "".
		if (content.contains("\r"))
		{
			content = replaceCRLFs(content);
		}

		StringBuilder sb = new StringBuilder(content);
		// Walking backwards keeps the indices still to be visited valid after each deletion.
		for (int i = sb.length() - 1; i >= 0; i--)
			if (sb.charAt(i) == '\n')
				sb.deleteCharAt(i);

		return sb.toString();
	}

	/**
	 * Simple logging facilities
	 */
	public static void log(Object sender, String msg)
	{
		String shortsender = sender.getClass().getName();
		int i = shortsender.lastIndexOf(".");
		// If there is no dot, lastIndexOf gives -1 and the whole name is kept. A nested class
		// keeps its Outer$Inner form.
		shortsender = shortsender.substring(++i);
		System.err.println("[Phoenix] - (" + shortsender + ") " + msg);
	}

	public static String[] separate(String s, String separator)
	{
		// Every character of separator is a delimiter, and adjacent delimiters give no empty
		// tokens: "a,,b" with "," gives a and b.
		StringTokenizer st = new StringTokenizer(s, separator);
		ArrayList<String> al = new ArrayList<String>(st.countTokens());
		while (st.hasMoreTokens())
			al.add(st.nextToken());
		String[] result = new String[al.size()];
		for (int i = 0; i < al.size(); i++)
			result[i] = al.get(i);
		return result;
	}

	/**
	 * Determines the class of an object from a list of classes
	 * @return the index of the first class the object is assignable to, -1 if none
	 */
	public static int objectIs(Object o, Class... classes)
	{
		// The first assignable class wins, so list subclasses before their superclasses. Class
		// arguments select this overload rather than the Object one.
		for (int i = 0; i < classes.length; i++)
		{
			if (classes[i].isAssignableFrom(o.getClass()))
				return i;
		}
		return -1;
	}

	/**
	 * Finds the object by identity in a list of other objects.
	 * @return the index of the identical object, -1 if none
	 */
	public static int objectIs(Object o, Object... objects)
	{
		for (int i = 0; i < objects.length; i++)
		{
			// This compares references, not equals.
			if (o == objects[i])
			{
				return i;
			}
		}
		return -1;
	}
}
