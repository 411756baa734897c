/*
 * Represents a generic form field as a table. It adds only its own type value to what
 * FormFieldHashtable stores. The static initializer produces that type value once, by XORing each
 * character of the literal with a five-value key cycle.
 */
package com.ixleza.imaging.webcontrols.formfields;

import com.ixleza.pdfdoc.generating.forms.GenericFormField;
import com.ixleza.pdfdoc.generating.forms.PdfForm;
import com.ixleza.pdfdoc.generating.resourcehandling.GlobalResources;

import java.util.HashMap;

public class GenericFormFieldHashtable extends FormFieldHashtable {
	private static final long serialVersionUID = 1L;
	public static String TypeFieldValue = null;
	
	
	public GenericFormFieldHashtable(PdfForm parentForm, GlobalResources parentResources, GenericFormField field) {
		super(parentForm, parentResources, field);
		// The type entry is the only thing this class adds to the base table.
		put(TypeField, TypeFieldValue);
	}
	
	/**
	 * All copying is left to the base map constructor, and no type entry is added here.
	 */
	public GenericFormFieldHashtable(HashMap source) {
		super(source);
	}

	// Decodes the XOR-encoded literal.
	static {
		char[] tmp_char = "".toCharArray();
		int i = 0;
		do {
			int key;
			switch (i % 5) {
			case 0:
				key = 87;
				break;
			case 1:
				key = 72;
				break;
			case 2:
				key = 63;
				break;
			case 3:
				key = 118;
				break;
			default:
				key = 110;
			}
			tmp_char[i] = (char) (tmp_char[i] ^ key);
			i++;
		} while (i < tmp_char.length);
		// Interning makes this the canonical pooled String that is stored as the type value.
		TypeFieldValue = new String(tmp_char).intern();
	}
}
