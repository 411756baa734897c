package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

/**
 * Description: Transform parameters holding a permission level (P).
 * @exclude
 */
@AtalaInternal
public class TransformParams2 extends TransformParams
{
	private int _permissions = 2;

	public TransformParams2()
	{
		setV(lookupString);
	}
	
	@Override
    protected boolean hasOptionalValue(String name, Object value, PropertyInfo propertyInfo)
	{
		if (name.equals(""))
			return false;
		// defer to the super class
		return super.hasOptionalValue(name, value, propertyInfo);
	}
	
	@PdfProperty(flags=4)
	public final int getP() { return _permissions; }
	public void setP(int permissions) { _permissions = permissions; }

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
				pos = 30;
				break;
			case 1:
				pos = 67;
				break;
			case 2:
				pos = 54;
				break;
			case 3:
				pos = 7;
				break;
			default:
				pos = 80;
			}
			bytes[i] = (char)(bytes[i] ^ pos);
			i++;
		}
		while (i < bytes.length);
		lookupString = new String(bytes).intern();
	}


}
