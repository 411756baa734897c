package com.ixleza.pdfdoc.midlevel;

import com.ixleza.internals.reflection.PropertyAccessor;
import com.ixleza.internals.reflection.SafeCast;
import com.ixleza.products.AtalaInternal;

import java.io.IOException;
import java.util.EnumSet;
import java.util.HashMap;

/**
 * FormFieldWidget is the PdfObject class for form fields. This is really just a normal annotation that also carries
 * several form field properties.
 */
@AtalaInternal
public class FormFieldWidget extends PdfAnnotation
{

	/**
	 * Value for the H property.
	 */
	private PdfHighlightingMode highlightMode;
	/**
	 * Value for the MK property.
	 */
	private AppearanceCharacteristics appearanceCharacteristics;
	/**
	 * Value for the FieldType property.
	 */
	private FieldType fieldType;
	/**
	 * Value for the Parent property.
	 */
	private DelayableObject parent;
	/**
	 * Value for the FieldName property.
	 */
	private String fieldName;
	/**
	 * Value for the AlternateFieldName property.
	 */
	private String alternateFieldName;
	/**
	 * Value for the MappingName property.
	 */
	private String mappingName;
	/**
	 * Value for the Flags property.
	 */
	private EnumSet<FieldFlag> fieldFlags;
	/**
	 * Value for the DefaultAppearance property.
	 */
	private String defaultAppearance;
	/**
	 * Value for the DefaultStyle property.
	 */
	private String defaultStyle;
	/**
	 * Value for the Alignment property.
	 */
	private Quadding alignment;
	/**
	 * Value for the RichText property. Note: both RichText or RichTextStream written to disk as RV property.
	 */
	private String richValue;
	/**
	 * Value for the RichValueStream property. Note: both RichText or RichTextStream written to disk as RV property.
	 */
	private PdfStream richValueStream;

	public FormFieldWidget()
	{
		highlightMode = defaultH();
		fieldFlags = defaultFf();

		setAnnotSubType(AnnotationSubType.WIDGET);
		setH(PdfHighlightingMode.I);
	}

	/**
	 * Initialize a property via a real object.
	 *
	 * @param doc The document that contains the annotation.
	 * @param propName The name of the property to initialize.
	 * @param prop A property accessor for fast access to the property.
	 * @param propInfo Information about this property from our metadata.
	 * @param realVal The realized value.
	 * @return Returns true if successful, false if unsuccessful.
	 */
@Override
protected boolean initializePropertyFromRealizedObject(PdfDocument2 doc, String propName, PropertyAccessor prop, PropertyInfo propInfo, Object realVal)
{
	Class<?> objClass = getClass();
	if (propName.equals(lookupStrings[2]))
	{
		// Set either the String or the PdfStream property from the realized value
		return PdfNameWriter.setStringOrStreamProperty(
			PropertyAccessor.fromName(objClass, lookupStrings[0]),
			PropertyAccessor.fromName(objClass, lookupStrings[1]),
			this, realVal);
	}

	return super.initializePropertyFromRealizedObject(doc, propName, prop, propInfo, realVal);
}

/**
 * Examine names with names but special writing requirements.
 */
@Override
protected boolean writeCustomProperty(String propName, Object value, PropertyInfo propInfo, HashMap<String, PdfPropertyValue> objWriters, XrefEntry realRef, WriteContext context) throws IOException
{
	if (propName.equals(lookupStrings[3]))
	{
		// Written only if either the String or the PdfStream value is non-null
		if (getRV() == null && getRVStream() == null)
			return false;

		PdfNameWriter.writeName(propName, realRef, context);
		if (getRVStream() != null)
			context.getReference(getRVStream());
		PdfNameWriter.writeObject((getRV() != null) ? getRV() : getRVStream(), realRef, context, propInfo);

		return true;
	}

	return super.writeCustomProperty(propName, value, propInfo, objWriters, realRef, context);
}

	/**
	 * Returns the appearance characteristics dictionary for the form field.
	 */
	@PdfProperty(flags=4)
	public final AppearanceCharacteristics getMK() 
	{
		return appearanceCharacteristics;
	}

	/**
	 * Sets the appearance characteristics dictionary for the form field.
	 */
	public final void setMK(AppearanceCharacteristics value) 
	{
		appearanceCharacteristics = value;
	}

	/**
	 * Returns the value of the FT property of a FormFieldWidget.
	 */
	@PdfProperty(flags=40)
	public final FieldType getFT() 
	{
		return fieldType;
	}

	/**
	 * Sets the FT (FieldType) property of a FormFieldWidget.
	 */
	public final void setFT(FieldType value) 
	{
		fieldType = value;
	}

	/**
	 * Returns the highlighting mode that applies to the form field.
	 * Default value: PdfHighlightingMode.I.
	 */
	@PdfProperty(flags=12)
	public final PdfHighlightingMode getH()
	{
		return highlightMode;
	}

	/**
	 * Sets the highlighting mode that applies to the form field.
	 */
	public final void setH(PdfHighlightingMode value)
	{
		highlightMode = value;
	}

	/**
	 * Returns the default annotation highlighting mode.
	 */
	public static PdfHighlightingMode defaultH()
	{
		return PdfHighlightingMode.I;
	}

	/**
	 * Returns the parent object as it is currently set.
	 */
	@Override
	public DelayableObject loadParent() 
	{
		return getParent();
	}

	/**
	 * Returns the FormField object in the parent tree that define's this child's field value.
	 */
	@PdfProperty(flags=5)
	public final DelayableObject getParent() 
	{
		return parent;
	}

	/**
	 * Sets the FormField object in the parent tree that defines this child's field value.
	 */
	public final void setParent(DelayableObject value) 
	{
		parent = value;
	}

	/**
	 * Returns the partial, unqualified field name for the form field.
	 */
	@PdfProperty(flags=4)
	public final String getT() 
	{
		return fieldName;
	}

	/**
	 * Sets the partial, unqualified field name.
	 */
	public final void setT(String value) 
	{
		fieldName = value;
	}

	/**
	 * Returns the alternate form field name.
	 */
	@PdfProperty(flags=4, version=1.3)
	public final String getTU()
	{
		return alternateFieldName;
	}

	/**
	 * Sets the alternate form field name.
	 */
	public final void setTU(String value)
	{
		alternateFieldName = value;
	}

	/**
	 * Returns mapping name for the form field.
	 */
	@PdfProperty(flags=4, version=1.3)
	public final String getTM()
	{
		return mappingName;
	}

	/**
	 * Sets the mapping name to be used when exporting the form field or NULL if no mapping name is to be used.
	 */
	public final void setTM(String value)
	{
		mappingName = value;
	}

	/**
	 * Returns the form field flags.
	 */
	@PdfProperty(flags=548, elementClass=FieldFlag.class)
	public final EnumSet<FieldFlag> getFf()
	{
		return fieldFlags;
	}

	/**
	 * Sets the form field flags; null clears all flags.
	 */
	public final void setFf(EnumSet<FieldFlag> value)
	{
		// Clear the flags if this is null
		if (value == null)
			fieldFlags = EnumSet.noneOf(FieldFlag.class);
		else
		{
			EnumSet<FieldFlag> copy = EnumSet.copyOf(value);

			// Strip the bits that don't correspond to valid flags for this widget
			copy.removeAll(EnumSet.complementOf(getLegalFlags()));
			fieldFlags = copy;
		}
	}

	/**
	 * Default setting for the form field flags set, which is the empty set (no flags)
	 */
	public static EnumSet<FieldFlag> defaultFf()
	{
		return EnumSet.noneOf(FieldFlag.class);
	}

	/**
	 * Return the legal properties - all of them for this widget class
	 */
	protected EnumSet<FieldFlag> getLegalFlags()
	{
		return FieldFlag.all();
	}

	/**
	 * Returns the default appearance string containing any graphics operators that are to be used in generating the appearance
	 * for the field. Stored as a String value instead of a byte[]. No default value.
	 */
	@PdfProperty(flags=36)
	public final String getDA()
	{
		return defaultAppearance;
	}

	/**
	 * Sets the default appearance string.
	 */
	public final void setDA(String value)
	{
		defaultAppearance = value;
	}

	/**
	 * Returns the default style string containing any style and formatting attributes that apply for this field.
	 * No default value.
	 */
	@PdfProperty(flags=4, version=1.5)
	public final String getDS()
	{
		return defaultStyle;
	}

	/**
	 * Sets the default style string.
	 */
	public final void setDS(String value)
	{
		defaultStyle = value;
	}

	/**
	 * Returns the quadding (justification) to be used in displaying the text.
	 */
	@PdfProperty(flags=516)
	public final Quadding getQ()
	{
		return alignment;
	}

	/**
	 * Sets the quadding (justification) of the text.
	 */
	public final void setQ(Quadding value)
	{
		alignment = value;
	}

	/**
	 * Returns the default alignment used for the annotation.
	 */
	public static Quadding defaultQ()
	{
		return Quadding.LEFT_JUSTIFIED;
	}

	/**
	 * Returns the rich value as a string if one is set, null if not.
	 */
	@PdfProperty(flags=6, version=1.5)
	public final String getRV()
	{
		return richValue;
	}

	public final void setRV(String value)
	{
		richValue = value;
		if (value != null && (richValueStream != null))
			richValueStream = null;
	}

	/**
	 * Returns the rich value stream if one is set, null if not.
	 */
	public final PdfStream getRVStream()
	{
		return richValueStream;
	}

	/**
	 * Sets the RichTextStream property. Calling this overwrites the RichText property, if any.
	 */
	public final void setRVStream(PdfStream value)
	{
		richValueStream = value;
		if (value != null && (richValue != null))
			richValue = null;
	}

	/**
	 * Returns the fully qualified field name, built from the partial names of this widget and its FormField ancestors,
	 * separated by periods.
	 */
	public String getFieldFullName()
	{
		return buildFullName(this);
	}

	private static String buildFullName(FormFieldWidget widget)
	{
		StringBuilder b = new StringBuilder();
		appendFullName(widget, b);
		return b.toString();
	}

	private static void appendFullName(FormFieldWidget widget, StringBuilder b)
	{
		// Append the partial field name if we have one.
		if ((widget.getT() != null) && (widget.getT().length() > 0))
			b.append(widget.getT());

		// Get the parent as a FormField -- if not, no point in searching further
		FormField formParent = (FormField) SafeCast.as(widget.getParent(), FormField.class);
		if (formParent != null)
			appendAncestorName(formParent, b);
	}

	private static void appendAncestorName(FormField formParent, StringBuilder b)
	{
		// If something has been added to this, then we will add a period, then the ancestor name
		if (b.length() > 0)
			b.insert(0, '.');

		// Append the partial field name if we have one to go with this
		if ((formParent.getT() != null) && (formParent.getT().length() > 0))
			b.insert(0, formParent.getT());

		// Is there another level up?
		FormField formAncestor = (FormField) SafeCast.as(formParent.getParent(), FormField.class);
		// If there was an ancestor, then traverse one more level 
		if (formAncestor != null)
			appendAncestorName(formAncestor, b);
	}
	private static final String[] lookupStrings = { decode(""), decode(""), decode(""), decode("") };

	/**
	 * Decodes an obfuscated string constant.
	 */
	private static String decode(String encoded)
	{
		char[] chars = encoded.toCharArray();
		int i = 0;
		do
		{
			int key;
			switch (i % 5)
			{
				case 0:
					key = 126;
					break;
				case 1:
					key = 104;
					break;
				case 2:
					key = 12;
					break;
				case 3:
					key = 66;
					break;
				default:
					key = 100;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
			i++;
		}
		while (i < chars.length);
		return new String(chars).intern();
	}
}
