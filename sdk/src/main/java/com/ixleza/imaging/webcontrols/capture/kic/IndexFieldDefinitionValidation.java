/*
 * Checks a map of index field definitions against their required flag and declared type, gathers
 * the names of those that fail, and throws one IllegalArgumentException that lists them.
 * validateIndexFields walks the map in insertion order and calls validateField on each entry.
 * validateField first rejects a missing required value, then parses a non-empty value as a date,
 * double, float or currency amount using the given locale. Comparison keys and message texts come
 * from _strings, which is filled once at class load.
 */
package com.ixleza.imaging.webcontrols.capture.kic;

import java.text.DateFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Locale;

public class IndexFieldDefinitionValidation {
		/**
	 * Validates index fields and throws an IllegalArgumentException naming the invalid fields if there are any.
	 */
	public static void validateIndexFields(LinkedHashMap<String,IndexFieldDefinition> indexFieldDefinitions, Locale locale) {
		// The keys are copied into a list so the loop can index them; a LinkedHashMap keeps them
		// in insertion order, so errors are listed in that order.
		ArrayList<String> fieldNames = new ArrayList<String>(indexFieldDefinitions.keySet());
		String errors = "";
		for (int i=0; i<fieldNames.size(); i++) {
			IndexFieldDefinition ifd = indexFieldDefinitions.get(fieldNames.get(i));
			try {
				// Any exception from the check marks the field as invalid, not only
				// IllegalArgumentException, and its message is dropped so only the field name is
				// kept.
				validateField(ifd, locale);
			} catch (Exception e) {
				errors += ifd.name + "";
			}
				
		}
		if (errors.length() > 0) {
			// The last character of the accumulated text is cut off before the message is built.
			String error = errors.substring(0, errors.length()-1);
			throw new IllegalArgumentException(_strings[11] + error);
		}
	}
	private static void validateField(IndexFieldDefinition indexFieldDefinition, Locale locale) throws IllegalArgumentException {
		// The flag is lower-cased before it is compared with a table entry; a null flag skips the
		// required check.
		if (indexFieldDefinition.required != null && indexFieldDefinition.required.toLowerCase().equals(_strings[2])) {
			if (indexFieldDefinition.fieldValue == null || indexFieldDefinition.fieldValue.length() == 0) {
				throw new IllegalArgumentException(_strings[8] + indexFieldDefinition.name + _strings[5]);
			}
		}
		
		// A null or empty value skips every type check, so an empty optional field passes; empty
		// required fields were already rejected above.
		if (indexFieldDefinition.fieldValue != null && indexFieldDefinition.fieldValue.length() != 0) {
			
			try {
				// Type names are compared exactly, and a type matching no branch is accepted
				// without parsing. A null fieldTypeName raises NullPointerException here, which
				// the catch below turns into IllegalArgumentException.
				if (indexFieldDefinition.fieldTypeName.equals(_strings[9]) || indexFieldDefinition.fieldTypeName.equals(_strings[1])) {
					checkDate(indexFieldDefinition.fieldValue, locale);
				}
				else if (indexFieldDefinition.fieldTypeName.equals(_strings[3]) || indexFieldDefinition.fieldTypeName.equals(_strings[7])) {
					Double.parseDouble(indexFieldDefinition.fieldValue);
				}
				else if (indexFieldDefinition.fieldTypeName.equals(_strings[4])){
					Float.parseFloat(indexFieldDefinition.fieldValue);
				}
				else if (indexFieldDefinition.fieldTypeName.equals(_strings[6])) {
					// NumberFormat.parse(String) only needs a valid amount at the start, so
					// trailing text after it does not fail.
					NumberFormat.getCurrencyInstance(locale).parse(indexFieldDefinition.fieldValue); 
				}
				
            } catch (Exception e) {
                throw new IllegalArgumentException(_strings[0] + indexFieldDefinition.name + _strings[10] + indexFieldDefinition.fieldValue);
            }
        }
    }

    private static void checkDate(String sDate, Locale locale) throws ParseException {
        if (sDate == null) {
			return;
		}
        else {
            DateFormat dateFormat = null;
			// A null locale falls back to the JVM default locale.
			if (locale!=null) {
				dateFormat = DateFormat.getDateInstance(DateFormat.SHORT, locale);
			} else {
				dateFormat = DateFormat.getDateInstance(DateFormat.SHORT, Locale.getDefault());
			}
	    	// Non-lenient parsing rejects out-of-range parts, such as month 13, instead of rolling
	    	// them into the next year.
	    	dateFormat.setLenient(false);
	       	// The Date is discarded and only a ParseException matters. Like the currency check,
	       	// trailing text after a valid date is not rejected.
	       	dateFormat.parse(sDate);
        }
    }
 private static final String[] _strings = new String[12];
 static {
 // Encoded string table, decoded once when the class is loaded.
 String[] encoded = { "", "", "", "", "", "", "", "", "", "", "", "" };
 for (int i = 0; i < encoded.length; i++) {
  _strings[i] = decode(encoded[i]);
 }
 }

 /**
  * Each character is XORed with one of five masks chosen by its position modulo 5. Applying it
  * twice returns the input.
  */
 private static String decode(String encoded) {
 char[] pool = encoded.toCharArray();
 for (int i = 0; i < pool.length; i++) {
  int mask;
  switch (i % 5) {
  case 0: mask = 50; break;
  case 1: mask = 22; break;
  case 2: mask = 27; break;
  case 3: mask = 89; break;
  default: mask = 108; break;
  }
  pool[i] = (char) (pool[i] ^ mask);
 }
 return new String(pool).intern();
 }
}
