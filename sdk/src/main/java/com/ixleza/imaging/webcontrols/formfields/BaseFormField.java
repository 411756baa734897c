/*
 * Builds a keyed property table from a PDF widget annotation, holding its geometry, page rotation,
 * colors, text appearance, border, hidden and locked flags and its value-change JavaScript. The
 * table can be built straight from an annotation, or from an imported map whose entries pass
 * through ImportDictionaryEntry. ImportInto later writes the colors, border, text appearance and
 * flags back into an annotation. Every key is one of the static strings set when the class loads,
 * so those strings must be assigned before any instance reads or writes entries.
 */
package com.ixleza.imaging.webcontrols.formfields;

import com.ixleza.imaging.webcontrols.JSON.JsonObject;
import com.ixleza.pdfdoc.actions.PdfActionType;
import com.ixleza.pdfdoc.actions.PdfJavaScriptAction;
import com.ixleza.pdfdoc.generating.annotations.BaseWidgetAnnotation;
import com.ixleza.pdfdoc.generating.color.PdfCmykColor;
import com.ixleza.pdfdoc.generating.forms.FormElement;
import com.ixleza.pdfdoc.generating.forms.PdfForm;
import com.ixleza.pdfdoc.generating.rendering.PdfTextAppearance;
import com.ixleza.pdfdoc.generating.resourcehandling.GlobalResources;
import com.ixleza.pdfdoc.generating.resourcehandling.PdfResourceManager;

import java.awt.geom.Rectangle2D;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReference;

abstract class BaseFormField extends FormFieldHashtable
{
    private static final long serialVersionUID = 1L;

	/**
	 * LeftField and TopField are set right here. The other keys are assigned once each by the
	 * static initializer below.
	 */
	public static String LeftField = "";
	public static String TopField = "";
	public static String WidthField;
	public static String HeightField;
	public static String ColorField;
	public static String CmykColorField;
	public static String BackgroundColorField;
	public static String CmykBackgroundColorField;
	public static String TextField;
	public static String BorderField;
	public static String HiddenField;
	public static String LockedField;
	public static String RotationField;
	public static String EventsField;
	public static String OnValueChangeField;

	// decodes the field name constants
	static {
		// The outer loop runs once per key. The first pass starts at index -1, which falls to the
		// default case and sets WidthField. Indices 0 to 11 then set HeightField through
		// OnValueChangeField, and case 11 leaves the loop.
		String encoded = "";
		int index = -1;
		outer: while (true) {
			int fieldIndex = index;
			char[] chars = encoded.toCharArray();
			int length = chars.length;
			int pos = 0;
			int end = length;
			char[] buffer = chars;
			int xorDone;
			if (length <= 1) {
				xorDone = 0;
			} else {
				xorDone = 1;
			}
			// Each time through this loop, at most one character is XORed in place, then pos is
			// checked against end. The loop stops once every character has been handled.
			while (true) {
				if (xorDone == 0) {
					char[] target = buffer;
					int at = pos;
					while (true) {
						char ch = target[at];
						int key;
						// The key cycles every five positions. For example, pos 6 gives 6 % 5 = 1
						// and uses key 90.
						switch (pos % 5) {
							case 0:
								key = 53;
								break;
							case 1:
								key = 90;
								break;
							case 2:
								key = 80;
								break;
							case 3:
								key = 107;
								break;
							default:
								key = 45;
								break;
						}
						target[at] = (char) (ch ^ key);
						pos++;
						if (end != 0) {
							break;
						}
						target = buffer;
						at = end;
					}
					xorDone = 1;
					continue;
				}
				if (end <= pos) {
					// The value is interned so that every key string is one shared instance.
					String value = new String(buffer).intern();
					switch (fieldIndex) {
						case 0:
							HeightField = value;
							encoded = "";
							index = 1;
							continue outer;
						case 1:
							ColorField = value;
							encoded = "";
							index = 2;
							continue outer;
						case 2:
							CmykColorField = value;
							encoded = "";
							index = 3;
							continue outer;
						case 3:
							BackgroundColorField = value;
							encoded = "";
							index = 4;
							continue outer;
						case 4:
							CmykBackgroundColorField = value;
							encoded = "";
							index = 5;
							continue outer;
						case 5:
							TextField = value;
							encoded = "";
							index = 6;
							continue outer;
						case 6:
							BorderField = value;
							encoded = "";
							index = 7;
							continue outer;
						case 7:
							HiddenField = value;
							encoded = "";
							index = 8;
							continue outer;
						case 8:
							LockedField = value;
							encoded = "";
							index = 9;
							continue outer;
						case 9:
							RotationField = value;
							encoded = "";
							index = 10;
							continue outer;
						case 10:
							EventsField = value;
							encoded = "";
							index = 11;
							continue outer;
						case 11:
							OnValueChangeField = value;
							break outer;
						default:
							WidthField = value;
							encoded = "";
							index = 0;
							continue outer;
					}
				}
				xorDone = 0;
			}
		}
	}
	
	/**
	 * Removes whitespace that lies outside quotes, keeping a single blank between two identifier
	 * characters. The scan runs from the end toward the start, so deleting at i never shifts
	 * characters that have not been visited yet. For example, "var x = 1" becomes "var x=1". A
	 * quote that follows a backslash does not change the quote state.
	 */
	private String stripWhitespaceOutsideQuotes(String code){
		int i;
		StringBuilder str = new StringBuilder(code);
		Boolean inDoubleQuotes = false;
		Boolean inSingleQuotes = false;
		for(i=str.length()-1;i>=0;i--){
			if(str.charAt(i)=='"'){
				//only toggle double quote state if is not escaped
				if(i==0 || str.charAt(i-1) != '\\')
					inDoubleQuotes = !inDoubleQuotes;
			}else if(str.charAt(i)=='\''){
				//only toggle single quote state if is not escaped
				if(i==0 || str.charAt(i-1) != '\\')
					inSingleQuotes = !inSingleQuotes;
			}else if(!inSingleQuotes && !inDoubleQuotes && Character.isWhitespace(str.charAt(i))
				//keep one blank between two words, as in "var x"
				&& !(i > 0 && i+1 < str.length() && Character.isJavaIdentifierPart(str.charAt(i-1)) && Character.isJavaIdentifierPart(str.charAt(i+1)))){
				str.delete(i, i+1);
			}
		}
		return str.toString();
	}
	/**
	 * Fills every entry from the annotation and its form. Left and Top hold the minimum X and Y of
	 * the rectangle that GetRectangleForResolution returns.
	 */
	protected BaseFormField(PdfForm form,
		GlobalResources resources,
		BaseWidgetAnnotation annot)
	{
		super(form, resources, annot);
		Rectangle2D rect = GetRectangleForResolution(annot);
		put(LeftField, rect.getMinX());
		put(TopField, rect.getMinY());
		put(WidthField, rect.getWidth());
		put(HeightField, rect.getHeight());
		put(RotationField, annot.getParentPage().getRotation().getDegrees());
		put(ColorField, ColorToString(annot.getColor()));
		

		// The same color is also stored through a PdfCmykColor cast, so ImportInto can restore
		// whichever kind of color the annotation holds.
		PdfCmykColor cmyk = (PdfCmykColor) com.ixleza.internals.reflection.SafeCast.as(annot.getColor(), PdfCmykColor.class);
		put(CmykColorField, CmykColorToString(cmyk));
		
		String backgroundColor = ColorToString(annot.getBackgroundColor());
		put(BackgroundColorField, backgroundColor);
		
		PdfCmykColor backgroundCmyk = (PdfCmykColor) com.ixleza.internals.reflection.SafeCast.as(annot.getBackgroundColor(), PdfCmykColor.class);
		put(CmykBackgroundColorField, CmykColorToString(backgroundCmyk));
		
		PdfTextAppearanceHashtable ht = new PdfTextAppearanceHashtable(
			annot.getDefaultTextAppearance(), 
			form.getDefaultAppearance(),
			annot.getBounds(),
			(PdfResourceManager) resources.getFonts());
		put(TextField, ht);

		BorderHashtable borderHt = new BorderHashtable(
			annot.getBorderColor(), 
			annot.getBorderStyle(),
			annot.getBorder());
		put(BorderField, borderHt);
		put(HiddenField, annot.getHidden());
		put(LockedField, annot.getLocked());
			
		//only support javaScript at this time.
		ArrayList<String> sb = new ArrayList<String>();
		String str;
		// Only actions that are PdfJavaScriptAction and report type JAVA_SCRIPT are kept, in list
		// order. Their code is stripped of whitespace before it is stored.
		for(int i=0;i<annot.getAdditionalActions().getOnFieldValueChanging().size();i++){
			
			if(annot.getAdditionalActions().getOnFieldValueChanging().get(i) instanceof PdfJavaScriptAction
				&& ((PdfJavaScriptAction)annot.getAdditionalActions().getOnFieldValueChanging().get(i)).getActionType() == PdfActionType.JAVA_SCRIPT){
				str = stripWhitespaceOutsideQuotes(((PdfJavaScriptAction)annot.getAdditionalActions().getOnFieldValueChanging().get(i)).getCode());
				sb.add(str);
			}
		}
		// The Events entry is added only when at least one script was found. It is a nested table
		// that maps OnValueChange to the list of scripts.
		if(sb.size()>0){
			Hashtable ht2 = new Hashtable();
			ht2.put(OnValueChangeField,sb);
			put(EventsField, ht2);
		}
	}
	/**
	 * Passes the map to the superclass, then routes every key through ImportDictionaryEntry. That
	 * step turns the Text and Border values into their typed tables.
	 */
	protected BaseFormField(HashMap ht)
	{
		super(ht);
		Set<String> keySet = ht.keySet();
		for(String key : keySet)
			ImportDictionaryEntry(new DictionaryEntry(key, ht.get(key)));
	}

	/**
	 * Writes the stored properties back only when the element is a BaseWidgetAnnotation. Geometry,
	 * rotation and events are not applied in this method. The Border and Text entries must already
	 * hold BorderHashtable and PdfTextAppearanceHashtable values, or the casts fail.
	 */
	@Override
	public void ImportInto(PdfForm form, FormElement element, GlobalResources resources) throws IOException
	{
		super.ImportInto(form, element, resources);
		
		BaseWidgetAnnotation annot = (BaseWidgetAnnotation) com.ixleza.internals.reflection.SafeCast.as(element, BaseWidgetAnnotation.class);
		if (annot != null)
		{
			BorderHashtable ht = (BorderHashtable)get(BorderField);

			try {
			    ht.ImportInto(null, annot.getBorderStyle(), annot.getBorder());
				annot.setBorderColor(ht.getBorderColor());
				// The CMYK entry is used only when the annotation's current color class is exactly
				// PdfCmykColor. A null color, or any other class, takes the ColorField entry.
				if(annot.getColor() != null && annot.getColor().getClass() == PdfCmykColor.class){
					annot.setColor(StringToCmykColor(getString(CmykColorField)));
				}else{
					annot.setColor(StringToColor(getString(ColorField)));
				}
				
				if(annot.getBackgroundColor() != null && annot.getBackgroundColor().getClass() == PdfCmykColor.class){
					annot.setBackgroundColor(StringToCmykColor(getString(CmykBackgroundColorField)));
				}else{
					annot.setBackgroundColor(StringToColor(getString(BackgroundColorField)));
				}
				PdfTextAppearanceHashtable ht2 = (PdfTextAppearanceHashtable)get(TextField);
				PdfTextAppearance textAppearance = annot.getDefaultTextAppearance();
				// The appearance is wrapped in an AtomicReference so ht2.ImportInto can replace
				// the instance. Whatever it holds afterwards is set back on the annotation.
				AtomicReference<PdfTextAppearance> ref = new AtomicReference<PdfTextAppearance>(textAppearance);
				ht2.ImportInto(ref, resources.getFonts());
				annot.setDefaultTextAppearance(ref.get());
				annot.setHidden(getBoolean(HiddenField));
				annot.setLocked(getBoolean(LockedField));
			}
			catch (IOException ex)
			{
			    throw ex;
		    }
		}
	}

	/**
	 * Matches keys by string equality with the static field names. For Text and Border the value
	 * must be a JsonObject, whose map is wrapped in the matching table type. All other keys are
	 * stored unchanged.
	 */
	protected void ImportDictionaryEntry(DictionaryEntry kvp)
	{
		if (TextField.equals(kvp.Key))
		{
		    HashMap ht = ((JsonObject)kvp.Value).getHashMap();
		    put(kvp.Key, new PdfTextAppearanceHashtable(ht));
		}
		else if (BorderField.equals(kvp.Key))
		{
			JsonObject o = (JsonObject)kvp.Value;
			put(kvp.Key, new BorderHashtable(o.getHashMap()));
		}
		else
		{
		    put(kvp.Key, kvp.Value);
		}
	}
}
