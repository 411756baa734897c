/*
 * Describes a reset-form action with a set of flags and an optional field list.
 * writeCustomProperty intercepts only the fields key. A non-empty list is written through the
 * generic writeProperty path after one flag bit is cleared, and a null or empty list is not
 * written at all. All other keys go to ChainedAction.
 */
package com.ixleza.pdfdoc.midlevel;

import com.ixleza.pdfdoc.internals.OutputIntentList;
import com.ixleza.products.AtalaInternal;

import java.io.IOException;
import java.util.EnumSet;
import java.util.HashMap;

@AtalaInternal
public class ResetFormAction extends ChainedAction {
	public ResetFormAction(){
		super();
		this.setS(ActionType.RESET_FORM);
	} 
	
	/**
	 Writes the list of fields only when it is not empty; otherwise nothing is
	 written.
	 */
	@Override
	protected boolean writeCustomProperty(String name, Object value,
			PropertyInfo info,
			HashMap<String, PdfPropertyValue> dynamicProperties,
			XrefEntry entry, WriteContext writer) throws IOException
	{
		if(name.equals(fieldsKey))
		{
			try {
			if(this.getFields() != null && this.getFields().size() != 0)
			{
				// Each non-string element gets a reference from the writer before the list itself
				// is written; strings are skipped.
				for(Object targetObject : this.getFields())
				{
					if (!(targetObject instanceof String)){
						writer.getReference(targetObject);
					}
				}
				// Clears bit 2, the same bit the getFields annotation sets, on a new PropertyInfo
				// built from info. The list is then written through writeProperty rather than
				// writeCustomProperty.
				PropertyInfo fieldInfo = new PropertyInfo(info);
				fieldInfo.setFlags(fieldInfo.getFlags() & ~2);
				return super.writeProperty(name, value, fieldInfo, dynamicProperties, entry, writer);
			}
			} catch (IOException thrown) {throw thrown;}
			// Returned for a null list and for a list of size 0 alike.
			return false;
		}
		return super.writeCustomProperty(name, value, info, dynamicProperties, entry, writer);
	}


	/**
	 * Starts as null, while defaultFlags returns an empty set. setFlags stores an EnumSet.copyOf
	 * copy, so later changes to the caller's set do not reach it, and a null argument throws
	 * NullPointerException.
	 */
	private EnumSet<FormFieldFlag> flags;

	@PdfProperty(flags = 544, elementClass = FormFieldFlag.class)
	public final EnumSet<FormFieldFlag> getFlags(){ return this.flags; }
	public final void setFlags(EnumSet<FormFieldFlag> value){ this.flags = EnumSet.copyOf(value); }
	public static EnumSet<FormFieldFlag> defaultFlags(){ return EnumSet.noneOf(FormFieldFlag.class); }


	private OutputIntentList fields;

	@PdfProperty(flags = 2)
	public final OutputIntentList getFields(){ return this.fields; }
	public final void setFields(OutputIntentList value){ this.fields = value; }


	/**
	 * Key compared in writeCustomProperty, decoded when the class loads.
	 */
	private static final String fieldsKey = decode("");

	// Decodes an obfuscated string constant.
	private static String decode(String s)
	{
		char[] chars = s.toCharArray();
		int i = 0;
		do
		{
			int key;
			switch (i % 5)
			{
			case 0: key = 86; break;
			case 1: key = 107; break;
			case 2: key = 9; break;
			case 3: key = 118; break;
			default: key = 28; break;
			}
			chars[i] = (char)(chars[i] ^ key);
			i++;
		} while (i < chars.length);
		return new String(chars).intern();
	}



}
