/*
 * Describes a submit-form action with a target file specification, flags and an optional field
 * list. The URI constructor builds the file specification. writeCustomProperty intercepts only the
 * fields key: it writes a non-empty list through writeProperty, writes nothing for a null or empty
 * one, and passes every other key to ChainedAction.
 */
package com.ixleza.pdfdoc.midlevel;

import com.ixleza.pdfdoc.internals.OutputIntentList;
import com.ixleza.products.AtalaInternal;

import java.io.IOException;
import java.net.URI;
import java.util.EnumSet;
import java.util.HashMap;

@AtalaInternal
public class SubmitFormAction extends ChainedAction {

	
	public SubmitFormAction(){
		super();
		
		this.setS(ActionType.SUBMIT_FORM);
		
	}
	
	/**
	 * Sets the subtype through this() first, then creates a PdfFileSpec whose FS is the second
	 * decoded constant. A null uri throws NullPointerException at normalize.
	 */
	public SubmitFormAction(URI uri){
		this();
		this.setF(new PdfFileSpec());
		this.getF().setFS(_fields[1]);
		// normalize drops "." segments and collapses ".." ones, so a path a/./b/../c is stored as
		// a/c.
		this.getF().setF(uri.normalize().toString());

	}
	
	/**
	 Writes the list of fields only when it is not empty; otherwise nothing is
	 written.
	 */
	@Override
	protected boolean writeCustomProperty(String name, Object value, PropertyInfo info, HashMap<String, PdfPropertyValue> dynamicProperties, XrefEntry entry, WriteContext writer) throws IOException {
		if(name.equals(_fields[0]))
		{
			if (this.getFields() != null && this.getFields().size() != 0)
			{
				// Each non-string element gets a reference from the writer before the list is
				// written; strings are skipped.
				for(Object targetObject : this.getFields())
				{
					if (!(targetObject instanceof String))
						writer.getReference(targetObject);
				}
				info.setDefaultValue(info.getFlags() & ~2);
				return super.writeProperty(name, value, info, dynamicProperties, entry, writer);
			}
			// Returned for both a null list and an empty one.
			return false;
			
		}
		else
			return super.writeCustomProperty(name, value, info, dynamicProperties, entry, writer);
	}

	private PdfFileSpec fileSpecification;

	@PdfProperty
	public final PdfFileSpec getF(){ return this.fileSpecification; }
	public final void setF(PdfFileSpec value){ this.fileSpecification = value; }


	/**
	 * Starts as an empty set, and setFlags stores a copy, so the field holds null at no point.
	 */
	private EnumSet<FormFieldFlag> flags = EnumSet.noneOf(FormFieldFlag.class);

	@PdfProperty(flags = 544, elementClass = FormFieldFlag.class)
	public EnumSet<FormFieldFlag> getFlags(){ return this.flags; }
	public final void setFlags(EnumSet<FormFieldFlag> value){ this.flags = EnumSet.copyOf(value); }
	public static final EnumSet<FormFieldFlag> defaultFlags(){ return EnumSet.noneOf(FormFieldFlag.class); }


	private OutputIntentList fields;

	@PdfProperty(flags = 2)
	public final OutputIntentList getFields(){ return this.fields; }
	public final void setFields(OutputIntentList value){ this.fields = value; }
	/**
	 * Holds the fields key compared in writeCustomProperty and the FS value used by the URI
	 * constructor.
	 */
	private static final String[] _fields = new String[2];

	// Decodes an obfuscated string constant.
	private static String decode(String s)
	{
		// XORs each character with this class's key for its index modulo 5 and interns the result.
		char[] chars = s.toCharArray();
		int i = 0;
		do
		{
			int key;
			switch (i % 5)
			{
			case 0: key = 77; break;
			case 1: key = 89; break;
			case 2: key = 99; break;
			case 3: key = 96; break;
			default: key = 35; break;
			}
			chars[i] = (char)(chars[i] ^ key);
			i++;
		} while (i < chars.length);
		return new String(chars).intern();
	}
	
	  
	static
	{
		_fields[0] = decode("");
		_fields[1] = decode("");
	}
}
