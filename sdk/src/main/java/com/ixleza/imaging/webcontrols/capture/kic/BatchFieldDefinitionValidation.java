/*
 * Checks each batch field's value against its required flag and declared field type, collecting
 * every failing field name before reporting. validateBatchFields walks the fields in map order and
 * calls validateField for each one; any exception it throws marks that field invalid, and the loop
 * goes on. validateField rejects an empty required value, accepts other empty values, and
 * otherwise parses the value as a locale short date, a double, a float or a locale currency
 * amount, chosen by fieldTypeName. Failures end in one IllegalArgumentException that names all
 * invalid fields.
 */
package com.ixleza.imaging.webcontrols.capture.kic;

import java.text.DateFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;

/**
 * Using a field definition list this class will determine if the values given
 * to it are appropriate for the type of field it is being matched against.
 */
public class BatchFieldDefinitionValidation {
	private static final String [] strings = new String[] {
		"".intern(), "".intern(), "".intern(), "".intern(), "".intern(), "".intern(), "".intern(),
		"".intern(), "".intern(), "".intern(), "".intern(), "".intern(), "".intern() };

	public static void validateBatchFields(LinkedHashMap<String, BatchTypeBatchField> batchFields, Locale currentLocale) {
    // The keys are copied into a list for indexed access; a LinkedHashMap keeps insertion order,
    // so failures are named in that order.
    List<String> fieldNames = new ArrayList<String>(batchFields.keySet());

		String invalidFields = "".intern();
		for (int fieldIndex = 0; fieldIndex < fieldNames.size(); ++fieldIndex) {
			BatchTypeBatchField inputField = batchFields.get(fieldNames.get(fieldIndex));
			try {
				validateField(inputField, currentLocale);
			} catch (Exception ex) {
				invalidFields += inputField.name + "".intern();
			}
		}

		if (invalidFields.length() > 0) {
			// Removes the last character of the collected names before the message is built.
			invalidFields = invalidFields.substring(0, invalidFields.length() - 1);
    		throw new IllegalArgumentException(strings[0] + invalidFields);
		}
	}

	private static void validateField(BatchTypeBatchField inputField, Locale currentLocale) throws IllegalArgumentException {
		// A required field must have a value
    if ((inputField.required != null) && (inputField.required.toLowerCase().equals(strings[1]))) {
			if ((inputField.value == null) || (inputField.value.length() == 0)) {
      throw new IllegalArgumentException(strings[10] + inputField.name +
				strings[9]);
			}
		}

  		// If the field contains no value specified then return
    	if ((inputField.value == null) || (inputField.value.length() == 0)) { return; }

    	try {
      // Type names are compared case-sensitively, and a type that matches no branch is accepted
      // without checking.
      if (inputField.fieldTypeName.equals(strings[2]) || inputField.fieldTypeName.equals(strings[4])) {
    		validateDate(inputField.value, currentLocale);
      } else if (inputField.fieldTypeName.equals(strings[7]) || inputField.fieldTypeName.equals(strings[6]) ||
				       inputField.fieldTypeName.equals(strings[11])){
        // Double.parseDouble also accepts forms such as "1e3", "NaN" and values with surrounding
        // whitespace; Float.parseFloat below behaves the same.
        Double.parseDouble(inputField.value);
      } else if (inputField.fieldTypeName.equals(strings[8])) {
        Float.parseFloat(inputField.value);
      } else if (inputField.fieldTypeName.equals(strings[3])) {
    		NumberFormat nf = NumberFormat.getCurrencyInstance(currentLocale);
    		// NumberFormat.parse(String) reads from the start and ignores trailing text, throwing
    		// ParseException only when no leading part parses as a currency amount.
    		nf.parse(inputField.value);
    	}
    	} catch (Exception ex) {
      // The parse error is replaced by a message that joins the field name and the rejected value.
      throw new IllegalArgumentException(strings[5] + inputField.name +
                                         strings[12] + inputField.value);
		}
    }

	private static void validateDate(String dateString, Locale locale) throws ParseException {
		if (dateString == null) return;

		DateFormat df = null;
		// A null locale falls back to the JVM default locale.
		if (locale != null) {
			df = DateFormat.getDateInstance(DateFormat.SHORT, locale);
		} else {
			df = DateFormat.getDateInstance(DateFormat.SHORT, Locale.getDefault());
		}

		// Strict parsing rejects out-of-range parts such as month 13, but DateFormat.parse(String)
		// still ignores characters after a valid date.
		df.setLenient(false);
		df.parse(dateString);
	}
}
