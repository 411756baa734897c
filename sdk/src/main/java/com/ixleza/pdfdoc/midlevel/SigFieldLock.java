/*
 * Transform parameters that lock signature form fields. The constructor sets V from a class-level
 * string, and the class adds an action and a list of field names, both exposed as PDF properties.
 */
package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

/**
 * Description: SigFieldLock
 * @exclude
 */
@AtalaInternal
public class SigFieldLock extends TransformParams
{
    public SigFieldLock()
    {
    	// The static initializer runs at class load, so lookupString is ready before any
    	// constructor uses it.
    	setV(lookupString);
    }
	
	private FieldLockAction _action;
	@PdfProperty(flags=8)
	public final FieldLockAction getAction() { return _action; }
	public void setAction(FieldLockAction action) { _action = action; }
	
	private String[] _fields;
	@PdfProperty(flags=4)
	public final String[] getFields() { return _fields; }
	/**
	 * The array reference is stored as passed, so later changes the caller makes to it show
	 * through getFields.
	 */
	public void setFields(String[] fields) { _fields = fields; }

	private static final String lookupString;
	// Decodes the obfuscated string: each char is XORed with a repeating five-value key.
	static {
		char[] bytes = "".toCharArray();
		int i = 0;
		do
		{
			int pos;
			switch (i % 5)
			{
			case 0:
				pos = 19;
				break;
			case 1:
				pos = 70;
				break;
			case 2:
				pos = 57;
				break;
			case 3:
				pos = 41;
				break;
			default:
				pos = 105;
			}
			bytes[i] = (char)(bytes[i] ^ pos);
			i++;
		}
		while (i < bytes.length);
		lookupString = new String(bytes).intern();
	}

}
