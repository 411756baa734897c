/*
 * Maps a hide action between its object model and the PDF file, holding its target in one of three
 * fields: a single action dictionary, a string, or a list. initializeProperty reads the target
 * entry and dereferences it, then picks the field by the object's type. Array elements are
 * resolved one by one through readTargetObject. writeCustomProperty writes the target back from
 * the first field that is set, and ChainedAction handles every other property, including H.
 */
package com.ixleza.pdfdoc.midlevel;

import com.ixleza.internals.reflection.PropertyAccessor;
import com.ixleza.pdfdoc.PdfException;
import com.ixleza.pdfdoc.internals.OutputIntentList;
import com.ixleza.products.AtalaInternal;

import java.io.IOException;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicReference;

@AtalaInternal
public class HideAction extends ChainedAction {

	/**
	 * Fixes the subtype to ActionType.HIDE and sets H from defaultH, so a new action starts with H
	 * true.
	 */
	public HideAction(){
		super();
		
		this.setS(ActionType.HIDE);
		this.setH(defaultH());
	}
	
	@Override
	protected boolean writeCustomProperty(String name, Object value, PropertyInfo info, HashMap<String, PdfPropertyValue> dynamicProperties, XrefEntry entry, WriteContext writer) throws IOException
	{
		// Only the target entry gets custom handling; any other name goes to the ChainedAction
		// writer.
		if(name.equals(""))
		{
			// The key is written before any value is checked, so when no field is set the key is
			// already out when the exception below is thrown. Checks run in the order T, TString,
			// TList, and only the first non-null one is written: with T and TList both set, only
			// the reference to T goes out.
			try {PdfNameWriter.writeName(name, entry, writer);
			if (this.getT() != null)
			{
				PdfNameWriter.writeReferencedObject(this.getT(), entry, writer);
				return true;
			}
			if (this.getTString() != null)
			{
				PdfNameWriter.writeObject(this.getTString(), entry, writer, new PropertyInfo());
				return true;
			}
			if (this.getTList() != null)
			{
				PdfNameWriter.writeArrayOfReferences(this.getTList(), entry, writer);
				return true;
			}
			} catch (IOException thrown) {
				throw thrown;
			}
			// Reached only when T, TString and TList are all null.
			throw new PdfException(_fields[0]);
		}
		else
		return super.writeCustomProperty(name, value, info, dynamicProperties, entry, writer);
	}

	@Override
	protected void initializeProperty(PdfDocument2 document, String id,
			PropertyAccessor field, PropertyInfo info, PdfObject value,
			boolean isInline, PdfDictionary parent, XrefEntry entry) {
		// Reading mirrors writing for the same target entry; other ids go to ChainedAction.
		if(id.equals(""))
		{
			// Dereferencing may replace the entry through the AtomicReference, so the updated
			// entry is read back and used for everything parsed from the target.
			AtomicReference<XrefEntry> entryRef = new AtomicReference<XrefEntry>(entry);
			PdfObject targetObject = document.dereferenceFileObjectIfNeeded(value, entryRef);
			entry = entryRef.get();
			try {
			// A dictionary becomes T, an array becomes TList and a string becomes TString; any
			// other type throws, with the type name appended to the message.
			if(targetObject.getType() == ObjectType.DICTIONARY)
				this.setT((ActionDict)DelayableObject.fromFilePdfDict(document, (PdfDictionary)targetObject, ActionDict.class, true, entry));
			else if(targetObject.getType() == ObjectType.ARRAY)
			{
				PdfArray list = (PdfArray)targetObject;
				OutputIntentList fieldList = new OutputIntentList();
				// Each element is resolved on its own because it may itself be an indirect
				// reference; an empty array gives an empty TList, not null.
				for(int i = 0; i < list.length(); i++)
				{
					PdfObject listObject = list.get(i);
					fieldList.add(readTargetObject(document, entry, listObject));				
				}
				this.setTList(fieldList);
			}
			else if(targetObject.getType() == ObjectType.STRING)
			{
				this.setTString((String)PdfNameWriter.fromFilePdfObject(document, targetObject, null, true, entry));
			}
			else throw new PdfException(_fields[2] + targetObject.getType().toString());
			} catch (PdfException thrown) {throw thrown;}
		}
		else
			super.initializeProperty(document, id, field, info, value, isInline, parent, entry);
	}

	/**
	 * Dereferences one array element with its own copy of the entry, then returns an ActionDict
	 * for a dictionary or the converted value for a string. Any other element type, including a
	 * nested array, throws.
	 */
	private Object readTargetObject(PdfDocument2 document, XrefEntry entry, PdfObject targetObject)
	{
		AtomicReference<XrefEntry> entryRef = new AtomicReference<XrefEntry>(entry);
		targetObject = document.dereferenceFileObjectIfNeeded(targetObject, entryRef);
		entry = entryRef.get();
		try {if(targetObject.getType() == ObjectType.DICTIONARY)
			return DelayableObject.fromFilePdfDict(document, (PdfDictionary)targetObject, ActionDict.class, true, entry);
		else if(targetObject.getType() == ObjectType.STRING)
			return PdfNameWriter.fromFilePdfObject(document, targetObject, null, true, entry);
		else throw new PdfException(_fields[1] + targetObject.getType().toString());
		} catch (PdfException thrown) {throw thrown;}
	}
	
	private ActionDict target;

	@PdfProperty(flags = 2)
	public final ActionDict getT(){ return this.target; }
	public final void setT(ActionDict value){ this.target = value; }


	private String targetString;

	public final String getTString(){ return this.targetString; }
	public final void setTString(String value){ this.targetString = value; }


	/**
	 * When read from a file, holds ActionDict and string elements; it is package-private, unlike
	 * the other two target fields.
	 */
	OutputIntentList targetList;

	public final OutputIntentList getTList(){ return this.targetList; }
	public final void setTList(OutputIntentList value){ this.targetList = value; }


	private boolean highlight = true;

	@PdfProperty(flags = 4)
	public final boolean getH(){ return this.highlight; }
	public final void setH(boolean value){ this.highlight = value; }

	public static boolean defaultH(){ return true; }
	private static final String[] _fields = new String[3];

	// Decodes an obfuscated string constant.
	private static String decode(String s)
	{
		// XORs each character with one of five keys chosen by its index modulo 5, so index 7 takes
		// the case 2 key; the result is interned.
		char[] chars = s.toCharArray();
		int i = 0;
		do
		{
			int key;
			switch (i % 5)
			{
			case 0: key = 41; break;
			case 1: key = 117; break;
			case 2: key = 25; break;
			case 3: key = 42; break;
			default: key = 104; break;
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
		_fields[2] = decode("");
	}
}
