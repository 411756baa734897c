/*
 * Holds three slots, and each can carry either an AppearanceStream or a plain DelayableObject
 * dictionary. The paired setters keep at most one of each pair non-null. During reading,
 * getSuggestedType picks the realized type for the three handled keys from the dereferenced
 * dictionary. initializePropertyFromRealizedObject then routes the realized object into the
 * matching slot by its runtime type. During writing, writeCustomProperty prefers the stream over
 * the dictionary for each key. The slot behind getN is required, while the other two are optional.
 */
package com.ixleza.pdfdoc.midlevel;

import com.ixleza.pdfdoc.PdfException;
import com.ixleza.products.AtalaInternal;

import java.io.IOException;
import java.util.HashMap;

/**
 * Description: A Property Dictionary of Resources, used to access a property in the process of being set,
 * when you are not sure what kind of object the property wants to retrieve.
 * @exclude
 */
@AtalaInternal
public class ResourceSelector extends DelayableObject
{
	/**
	 * Each stream field pairs with the dictionary field of the same role below it; a setter for
	 * one clears the other.
	 */
	private AppearanceStream _named = null;
	private AppearanceStream _default = null;
	private AppearanceStream _reference = null;
	private DelayableObject _namedDict = null;
	private DelayableObject _defaultDict = null;
	private DelayableObject _referenceDict = null;

	/**
	 * For the three handled keys, the type comes from the referenced object itself rather than
	 * from the declared property type.
	 */
	@Override
    protected Class<?> getSuggestedType(PdfDocument2 document, String key, com.ixleza.internals.reflection.PropertyAccessor propertyType,
			                            PdfObject value, PdfDictionary parentDictionary, XrefEntry xrefEntry)
	{
		if (key.equals("") || key.equals("") || key.equals(""))
		{
			// Indirect references are resolved first; a null result leaves nothing to realize, so
			// no type is suggested.
			value = document.dereferenceFileObjectIfNeeded(value);
			if (value == null) return null;
			// Only dictionaries are resolved through ObjectTypeResolver; any other object type
			// yields null.
			if (value.getType() == ObjectType.DICTIONARY)
				return ObjectTypeResolver.objectTypeFromFilePdfDict(document, (PdfDictionary) value, null, xrefEntry);
			else
				return null;
		}
		else
			return super.getSuggestedType(document, key, propertyType, value, parentDictionary, xrefEntry);
	}

	@Override
    protected boolean initializePropertyFromRealizedObject(PdfDocument2 document, String key, com.ixleza.internals.reflection.PropertyAccessor propertyType, PropertyInfo propertyInfo, Object value)
	{
		if (key.equals("") || key.equals("") || key.equals(""))
		{		
			// The stream check comes first, so an AppearanceStream lands in a stream slot and not
			// a dictionary slot.
			if (value instanceof AppearanceStream)
			{
				if (key.equals("")) setN((AppearanceStream)value);
				else if (key.equals("")) setR((AppearanceStream)value);
				else if (key.equals("")) setD((AppearanceStream)value);
				// Returning true tells the caller the value was consumed here; a value of neither
				// type returns false without consulting the base class.
				return true;
			}
			else if (value instanceof DelayableObject)
			{
				if (key.equals("")) setNDict((DelayableObject)value);
				else if (key.equals("")) setRDict((DelayableObject)value);
				else if (key.equals("")) setDDict((DelayableObject)value);
				return true;
			}
			else
				return false;
		}
		else
			return super.initializePropertyFromRealizedObject(document, key, propertyType, propertyInfo, value);
	}

	@Override
    protected boolean writeCustomProperty(String key, Object value, PropertyInfo propInfo, HashMap<String, PdfPropertyValue> results, XrefEntry highestXrefEntry, WriteContext documentWriter) throws IOException
	{
		if (key.equals(""))
		{
			// The stream is written in preference to the dictionary. If both are null, a
			// PdfException with lookupStrings[2] is thrown, because this slot must be present.
			if (_named != null)
			{
				// Flags are adjusted on a copy, so propInfo itself is unchanged; for flags 2 (as
				// on getN), (2 | 1) & ~2 gives 1, and for flags 6, (6 | 1) & ~2 gives 5.
				PropertyInfo p = new PropertyInfo(propInfo, propInfo.getDefaultValue());
				p.setFlags((p.getFlags() | 1) & ~2);
				return super.writeProperty(key, _named, p, results, highestXrefEntry, documentWriter);
			}
			else if (_namedDict != null)
			{
				PropertyInfo p = new PropertyInfo(propInfo, propInfo.getDefaultValue());
				p.setFlags((p.getFlags() | 1) & ~2);
				return super.writeProperty(key, _namedDict, p, results, highestXrefEntry, documentWriter);
			}
			else
				throw new PdfException(lookupStrings[2]);
		}
		else if (key.equals(""))
		{
			// Unlike the required slot, an empty pair here returns false instead of throwing.
			if (_reference != null)
			{
				PropertyInfo p = new PropertyInfo(propInfo, propInfo.getDefaultValue());
				p.setFlags((p.getFlags() | 1) & ~2);
				return super.writeProperty(key, _reference, p, results, highestXrefEntry, documentWriter);
			}
			else if (_referenceDict != null)
			{
				PropertyInfo p = new PropertyInfo(propInfo, propInfo.getDefaultValue());
				p.setFlags((p.getFlags() | 1) & ~2);
				return super.writeProperty(key, _referenceDict, p, results, highestXrefEntry, documentWriter);
			}
			else
				return false;
		}
		else if (key.equals(""))
		{
			// Same stream-before-dictionary choice, again returning false when both are null.
			if (_default != null)
			{
				PropertyInfo p = new PropertyInfo(propInfo, propInfo.getDefaultValue());
				p.setFlags((p.getFlags() | 1) & ~2);
				return super.writeProperty(key, _default, p, results, highestXrefEntry, documentWriter);
			}
			else if (_defaultDict != null)
			{
				PropertyInfo p = new PropertyInfo(propInfo, propInfo.getDefaultValue());
				p.setFlags((p.getFlags() | 1) & ~2);
				return super.writeProperty(key, _defaultDict, p, results, highestXrefEntry, documentWriter);
			}
			else
				return false;
		}
		else
		{
			// Any other key routed here is rejected with a message that embeds the key between
			// lookupStrings[0] and lookupStrings[1].
			throw new PdfException(lookupStrings[0] + key + lookupStrings[1]);
		}
	}
	
	@PdfProperty(flags=2)
	public final AppearanceStream getN() { return _named; }
	/**
	 * Clearing the counterpart keeps writeCustomProperty from seeing both forms for one slot.
	 */
	public final void setN(AppearanceStream value) { _named = value; _namedDict = null; }
	@PdfProperty(flags=6)
	public final AppearanceStream getR() { return _reference; }
	public final void setR(AppearanceStream value) { _reference = value; _referenceDict = null; }
	@PdfProperty(flags=6)
	public final AppearanceStream getD() { return _default; }
	public final void setD(AppearanceStream value) { _default = value; _defaultDict = null; }
	/**
	 * The dictionary accessors carry no PdfProperty annotation; their values reach the output only
	 * through writeCustomProperty under the stream keys.
	 */
	public final DelayableObject getNDict() { return _namedDict; }
	public final void setNDict(DelayableObject value) { _namedDict = value; _named = null; }
	public final DelayableObject getDDict() { return _defaultDict; }
	public final void setDDict(DelayableObject value) { _defaultDict = value; _default = null; }
	public final DelayableObject getRDict() { return _referenceDict; }
	public final void setRDict(DelayableObject value) { _referenceDict = value; _reference = null; }

	/**
	 * Filled at class load: indices 0 and 1 wrap an unexpected key in an error message, and index
	 * 2 is the missing-required-slot message.
	 */
	private static final String[] lookupStrings = new String[3];
	// Decodes the obfuscated strings: each char is XORed with a repeating five-value key.
	static {
		String[] strings = lookupStrings;
		char[] bytes;
		int p;
		int n;
		bytes = "".toCharArray();
		p = 0;
		do
		{
			switch (p % 5)
			{
			case 0:
				n = 40;
				break;
			case 1:
				n = 9;
				break;
			case 2:
				n = 21;
				break;
			case 3:
				n = 85;
				break;
			default:
				n = 114;
			}
			bytes[p] = (char)(bytes[p] ^ n);
			p++;
		}
		while (p < bytes.length);
		strings[0] = new String(bytes).intern();
		bytes = "".toCharArray();
		p = 0;
		do
		{
			switch (p % 5)
			{
			case 0:
				n = 40;
				break;
			case 1:
				n = 9;
				break;
			case 2:
				n = 21;
				break;
			case 3:
				n = 85;
				break;
			default:
				n = 114;
			}
			bytes[p] = (char)(bytes[p] ^ n);
			p++;
		}
		while (p < bytes.length);
		strings[1] = new String(bytes).intern();
		bytes = "".toCharArray();
		p = 0;
		do
		{
			switch (p % 5)
			{
			case 0:
				n = 40;
				break;
			case 1:
				n = 9;
				break;
			case 2:
				n = 21;
				break;
			case 3:
				n = 85;
				break;
			default:
				n = 114;
			}
			bytes[p] = (char)(bytes[p] ^ n);
			p++;
		}
		while (p < bytes.length);
		strings[2] = new String(bytes).intern();
	}
}
