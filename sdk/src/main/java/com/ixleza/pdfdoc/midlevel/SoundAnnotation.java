package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

/**
 * Low level class representing a /Sound annotation.
 */
@AtalaInternal
public class SoundAnnotation extends PdfAnnotation
{

	/**
	 * Value for the Sound property.
	 */
	private PdfSoundObject sound;
	/**
	 * Value for the Name property.
	 */
	private String name;

	public SoundAnnotation()
	{
		setAnnotSubType(AnnotationSubType.SOUND);
	}

	/**
	 * Returns the value of the sound property, which is the sound to be played for the annotation.
	 */
	@PdfProperty(flags=1)
	public final PdfSoundObject getSound()
	{
		return sound;
	}

	/**
	 * Sets the Sound property, which is the sound to be played for the annotation.
	 * 
	 * @param value A PdfSoundObject which represents the sound data.
	 */
	public final void setSound(PdfSoundObject value)
	{
		sound = value;
	}


	/**
	 * Returns the value of the Name property, which is the name of an icon to be used in displaying the annotation.
	 */
	@PdfProperty(flags=12)
	public final String getName()
	{
		return name;
	}

	/**
	 * Sets the value of the Name property, which is the name of the icon used to display this annotation.
	 */
	public final void setName(String value)
	{
		name = value;
	}

	public static String defaultName()
	{
		return defaultNameValue;
	}
	private static final String defaultNameValue = decode("");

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
					key = 124;
					break;
				case 1:
					key = 113;
					break;
				case 2:
					key = 44;
					break;
				case 3:
					key = 33;
					break;
				default:
					key = 69;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
			i++;
		}
		while (i < chars.length);
		return new String(chars).intern();
	}
}
