/*
 * Turns an IOException into a thrown PdfException whose message joins stored texts, the caller's
 * message and the cause's message; the one-argument form supplies a stored default message.
 * Neither method returns normally.
 */
package com.ixleza.pdfdoc;

import com.ixleza.products.AtalaInternal;

import java.io.IOException;

/// <exclude/>
@AtalaInternal 
public class PdfExceptions
{
	public static void exception(String message, IOException ex)
	{
		// Only the cause's message text is kept, not the exception itself; a null message appears
		// as "null" through string concatenation.
		throw new PdfException(strings[1] + message + strings[0] + ex.getMessage());
	}

	public static void exception(IOException ex)
	{
		exception(strings[2], ex);
	}


 private static final String[] strings = new String[] { 
    decrypt(""), 
    decrypt(""), 
    decrypt("") };

	// Message texts are stored XOR-encoded with a repeating five-value key
	private static String decrypt(String encoded)
	{
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++)
		{
			int key;
			switch (i % 5)
			{
				case 0:
					key = 26;
					break;
				case 1:
					key = 74;
					break;
				case 2:
					key = 64;
					break;
				case 3:
					key = 116;
					break;
				default:
					key = 1;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

}
