/*
 * Maps a choice widget, either a list box or a pop-up, to a string-keyed table and back. The
 * annotation constructor records the type, the list-box and multi-select flags, and one item table
 * per choice. The map constructor routes each source entry through ImportDictionaryEntry.
 * ImportInto lets the base class apply its entries first, then writes these entries onto a
 * ChoiceWidgetAnnotation.
 */
package com.ixleza.imaging.webcontrols.formfields;

import com.ixleza.imaging.webcontrols.JSON.JsonArray;
import com.ixleza.pdfdoc.generating.annotations.AppearanceSet;
import com.ixleza.pdfdoc.generating.annotations.ChoicePair;
import com.ixleza.pdfdoc.generating.annotations.ChoiceWidgetAnnotation;
import com.ixleza.pdfdoc.generating.annotations.ChoiceWidgetKind;
import com.ixleza.pdfdoc.generating.forms.PdfForm;
import com.ixleza.pdfdoc.generating.resourcehandling.GlobalResources;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;

public class ChoiceWidgetAnnotationHashtable extends BaseFormField {
	private static final long serialVersionUID = 1L;
	public static String TypeFieldValue = null;
	public static String MultilineField = null;
	public static String MultipleField = null;
	public static String ItemsField = null;
	public static String ItemsValueField = null;
	public static String ItemsTextField = null;
	public static String ItemsCheckedField = null;
	
	public ChoiceWidgetAnnotationHashtable(PdfForm parentForm, GlobalResources parentResources, ChoiceWidgetAnnotation annotation) {
		super(parentForm, parentResources, annotation);
		put(TypeField, TypeFieldValue);
		// The flag is true only for LIST_BOX. ImportInto maps true back to LIST_BOX and false to
		// POPUP_SELECTION_WITH_TEXT.
		put(MultilineField, annotation.getWidgetKind().equals(ChoiceWidgetKind.LIST_BOX));
		put(MultipleField, annotation.getAllowMultiSelect());
		// The items entry is written only when there is at least one choice, so with no choices
		// the key stays absent and ImportInto adds none.
		if (annotation.getChoices() != null && annotation.getChoices().size() > 0) {			
			ArrayList contentItems = new ArrayList();
			for (int i = 0; i < annotation.getChoices().size(); i++) {
				ChoicePair c = annotation.getChoices().get(i);
				// Selection is tracked by choice index, so a selection containing 2 marks the
				// third item as checked.
				Boolean selected = annotation.getCurrentSelection().contains(i);
				Hashtable itemTable = new Hashtable();
				// When the export name is null, the display name is used instead.
				String valueName = c.getExportName();
				if (valueName == null)
					valueName = c.getDisplayName();
				itemTable.put(ItemsValueField, valueName);
				itemTable.put(ItemsTextField, c.getDisplayName());
				itemTable.put(ItemsCheckedField, selected);
				((PdfTextAppearanceHashtable)get(TextField)).AutoGenerateSize(c.getDisplayName());
				contentItems.add(itemTable);
			}
			put(ItemsField, contentItems);
		}
	}
	
	/**
	 * Each entry is wrapped in a DictionaryEntry and handed to ImportDictionaryEntry. Keys must be
	 * Strings, or the cast throws.
	 */
	public ChoiceWidgetAnnotationHashtable(HashMap source) {
		super(source);
		for (Object oKey : source.keySet()) {
			String key = (String)oKey;
			DictionaryEntry dde = new DictionaryEntry(key, source.get(key));
			ImportDictionaryEntry(dde);
		}
	}

	@Override
	public void ImportInto (com.ixleza.pdfdoc.generating.forms.PdfForm form, com.ixleza.pdfdoc.generating.forms.FormElement element, com.ixleza.pdfdoc.generating.resourcehandling.GlobalResources resources) throws IOException 
	{
		super.ImportInto(form, element, resources);
		ChoiceWidgetAnnotation annotation = com.ixleza.internals.reflection.SafeCast.as(element, ChoiceWidgetAnnotation.class);
		// Elements that are not choice widgets keep only what the base class applied.
		if (annotation == null)
			return;
		annotation.setWidgetKind(getBoolean(MultilineField) ? ChoiceWidgetKind.LIST_BOX : ChoiceWidgetKind.POPUP_SELECTION_WITH_TEXT);
		annotation.setAllowMultiSelect(getBoolean(MultipleField));
		annotation.setAutoGenerateBasicAppearance(true);
		if (annotation.getAppearance() == null)
			annotation.setAppearance(new AppearanceSet());
		// Normal appearances, selection and choices are cleared first, so the import replaces the
		// existing state instead of appending to it.
		annotation.getAppearance().getNormal().clear();;
		annotation.getCurrentSelection().clear();
		annotation.getChoices().clear();
		if (this.containsKey(ItemsField)) {
			// Expects the items entry to be a JsonArray, whose list holds one Hashtable per item
			// with text, value and checked entries.
			ArrayList items = ((JsonArray)get(ItemsField)).getArrayList();
			for (int i = 0; i < items.size(); i++) {
				Hashtable item = (Hashtable)items.get(i);
				annotation.getChoices().add(new ChoicePair((String)item.get(ItemsTextField), (String)item.get(ItemsValueField)));
				// Selection indices follow list positions, so a checked item at position 1 adds
				// index 1.
				if ((Boolean)item.get(ItemsCheckedField)) {
					annotation.getCurrentSelection().add(i);
				}
			}
		}
	}
	
	// Decodes the XOR-encoded literals in order.
	static {
		String[] encoded = { "", "", "", "", "", "", "" };
		String[] strs = new String[encoded.length];
		for (int n = 0; n < encoded.length; n++) {
			char[] tmp_char = encoded[n].toCharArray();
			int i = 0;
			do {
				int key;
				switch (i % 5) {
				case 0: key = 85; break;
				case 1: key = 68; break;
				case 2: key = 104; break;
				case 3: key = 96; break;
				default: key = 118;
				}
				tmp_char[i] = (char) (tmp_char[i] ^ key);
				i++;
			} while (i < tmp_char.length);
			strs[n] = new String(tmp_char).intern();
		}
		// The assignment order must match the order of the encoded array: the type value first,
		// then the six keys as declared.
		TypeFieldValue = strs[0];
		MultilineField = strs[1];
		MultipleField = strs[2];
		ItemsField = strs[3];
		ItemsValueField = strs[4];
		ItemsTextField = strs[5];
		ItemsCheckedField = strs[6];
	}
}
