package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

/**
 * TextAnnotation is a low level class that directly represents a /Text annotation.
 */
@AtalaInternal
public class TextAnnotation extends PdfMarkupAnnotation
{

	/**
	 * Value for the Open property.
	 */
	private boolean open;
	/**
	 * Value for the Name property.
	 */
	private String name;
	/**
	 * Value for the State property.
	 */
	private String state;
	/**
	 * Value for the StateModel property.
	 */
	private String stateModel;

	public TextAnnotation()
	{
		name = defaultName;

		setAnnotSubType(AnnotationSubType.TEXT);
	}

	public TextAnnotation(String contents, String title)
	{
		this();

		setContents(contents);
		setT(title);
	}

	public TextAnnotation(String contents)
	{
		this(contents, null);
	}

	/**
	 * Returns true if the text annotation is open when the presentation begins.
	 */
	@PdfProperty(flags=4)
	public final boolean getOpen()
	{
		return open;
	}

	/**
	 * Sets whether the annotation is open when viewing begins. Defaults to false (closed).
	 */
	public final void setOpen(boolean value)
	{
		open = value;
	}


	public static boolean defaultOpen()
	{
		return false;
	}

	/**
	 * Returns the name of the icon that is used in displaying the annotation.
	 */
	@PdfProperty(flags=12)
	public final String getName()
	{
		return name;
	}

	/**
	 * Sets the name of the icon that is used to display the annotation.
	 */
	public final void setName(String value)
	{
		name = value;
	}


	private static final String defaultName = decode("");

	/**
	 * Returns the annotation state.
	 */
	@PdfProperty(flags=4, version=1.5)
	public final String getState()
	{
		return state;
	}

	/**
	 * Sets the annotation state.
	 */
	public final void setState(String value)
	{
		state = value;
	}


	/**
	 * Returns a text string representing the state model for the state.
	 */
	@PdfProperty(flags=4, version=1.5)
	public final String getStateModel()
	{
		return stateModel;
	}

	/**
	 * Sets a text string representing the state model for the state.
	 */
	public final void setStateModel(String value)
	{
		stateModel = value;
	}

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
					key = 63;
					break;
				case 1:
					key = 101;
					break;
				case 2:
					key = 79;
					break;
				case 3:
					key = 89;
					break;
				default:
					key = 88;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
			i++;
		}
		while (i < chars.length);
		return new String(chars).intern();
	}
}
