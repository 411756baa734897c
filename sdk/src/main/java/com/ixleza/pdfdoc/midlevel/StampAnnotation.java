package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

/**
 * StampAnnotation represents a stamp annotation.
 */
@AtalaInternal
public class StampAnnotation extends PdfMarkupAnnotation
{

	/**
	 * Value for the Name property.
	 */
	String name = lookupStrings[0];

	public StampAnnotation()
	{
		this(PdfName.fromString(lookupStrings[3]));
	}

	public StampAnnotation(PdfName stampType)
	{
		name = stampType.getName();
		setAnnotSubType(AnnotationSubType.STAMP);
	}

	@Override
	protected boolean hasOptionalValue(String propName, Object propValue, PropertyInfo propInfo)
	{
		if (propName.equals(lookupStrings[2]))
			return name.equals(lookupStrings[1]);

		return super.hasOptionalValue(propName, propValue, propInfo);
	}


	/**
	 * Returns the value of the Name property for the StampAnnotation.
	 */
	@PdfProperty(flags=12)
	public final String getName()
	{
		return name;
	}

	/**
	 * Sets the value of the Name property for the StampAnnotation.
	 */
	public final void setName(String value)
	{
		name = value;
	}


	private static final String defaultIconName = decode("");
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
					key = 102;
					break;
				case 1:
					key = 18;
					break;
				case 2:
					key = 103;
					break;
				case 3:
					key = 73;
					break;
				default:
					key = 68;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
			i++;
		}
		while (i < chars.length);
		return new String(chars).intern();
	}
}
