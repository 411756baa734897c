/*
 * Describes a named action: the constructor fixes the subtype to ActionType.NAMED, and N holds the
 * action name, for which four public constants are provided. The constants are decoded once, when
 * the class is initialized.
 */
package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

@AtalaInternal
public class NamedAction extends ChainedAction {

	public NamedAction()
	{
		super();
		this.setS(ActionType.NAMED);
	}
	
	public static final String NEXT_PAGE = decode("");

	public static final String PREV_PAGE = decode("");

	public static final String FIRST_PAGE = decode("");

	public static final String LAST_PAGE = decode("");

	private String name;

	@PdfProperty(flags = 8)
	public final String getN(){ return this.name; }
	public final void setN(String value){ this.name = value; }

	// Decodes an obfuscated string constant.
	private static String decode(String s)
	{
		// XORs each character with the key for its index modulo 5 and interns the result.
		char[] chars = s.toCharArray();
		int i = 0;
		do
		{
			int key;
			switch (i % 5)
			{
			case 0: key = 37; break;
			case 1: key = 111; break;
			case 2: key = 40; break;
			case 3: key = 32; break;
			default: key = 52; break;
			}
			chars[i] = (char)(chars[i] ^ key);
			i++;
		} while (i < chars.length);
		return new String(chars).intern();
	}

}
