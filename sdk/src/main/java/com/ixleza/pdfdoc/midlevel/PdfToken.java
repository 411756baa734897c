package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

@AtalaInternal
public class PdfToken
{
	/// <param name="tokenPos">Position of the token</param>
	/// <param name="text">Text of the token</param>
	public PdfToken(long tokenPos, String text)
	{
		offset = tokenPos;
		tokenType = classifyToken(text);
		this.text = unescapeName(tokenType, text);
	}

	/// <param name="tokenType">Type of the token</param>
	/// <param name="text">Original text of the token</param>
	/// For names, converts #-escaped hex char sequences back to their
	/// original characters

	private static String unescapeName(TokenType tokenType, String text)
	{
		if(tokenType != TokenType.NAME)
			return text;

		StringBuilder unescaped = new StringBuilder();
		for (int i = 0; i < text.length(); ++i)
		{
			char c = text.charAt(i)   ;

			if (c != '#')
			{
				unescaped.append(c);
			}
			else if (!(i < text.length() - 2))
			{
				unescaped.append('#');
			}
			else
			{
				// Hex value of the escaped character
				Byte b = HexCodec.hexToByte(text.charAt(i + 1), text.charAt(i + 2));

				if (b == null)
				{
					unescaped.append('#');
				}
				else
				{
					i += 2;
					unescaped.append((char) b.byteValue());
				}
			}
		}

		return unescaped.toString();
	}


	/// <param name="value">String representation of the token</param>
	/// <returns>Token classification code</returns>

	private static TokenType classifyToken(String value)
	{
		char ch = value.charAt(0);
		if(ch == '%')
			return TokenType.COMMENT;

		if(ch == '(')
			return TokenType.STRING;

		if (ch == '<')
		{
			if (value.equals(DICT_BEGIN_TOKEN))
				return TokenType.HEX_ARRAY;
			if (value.length() == 2 || value.length() > 2 && value.charAt(2) == '<')
				return TokenType.DICT_BEGIN;
			if (value.length() == 1)
				return TokenType.L_ANGLE;
			return TokenType.HEX_ARRAY;
		}

		if(ch == '/')
			return TokenType.NAME;

		if(ch == '[')
			return TokenType.L_BRACKET;

		if(ch == ']')
			return TokenType.R_BRACKET;
		
		if(ch == '{')
			return TokenType.L_BRACE;

		if(ch == '}')
			return TokenType.R_BRACE;

		if (ch == '>' && value.length() == 1)
			return TokenType.R_ANGLE;

		if (ch == '>' && value.length() == 2 && value.charAt(1) == '>')
			return TokenType.DICT_END;
		
		if (Character.isDigit(ch) ||
				((ch == '.' || ch == '+' || ch == '-') &&
						(
								(value.length() > 1 && Character.isDigit(value.charAt(1))) ||
								(value.length() > 2 && ch != '.' && value.charAt(1) == '.' && Character.isDigit(value.charAt(2))))))
			return TokenType.NUMBER;
		return TokenType.WORD;
	}
	

	// Beginning position of the token
	long offset;
	
	// Original text of the token
	private String text;
	
	// Classification of the token
	TokenType tokenType;

	/// <summary>
	/// Token text that is classified as a hex array
	/// </summary>
	private static final String DICT_BEGIN_TOKEN;

	// Decodes the XOR-encoded token text
	static
	{
		char[] c = "".toCharArray();
		int p = 0;
		// the first character is decoded before the length is checked
		do
		{
			int key;
			switch (p % 5)
			{
				case 0: key = 23; break;
				case 1: key = 25; break;
				case 2: key = 8; break;
				case 3: key = 41; break;
				default: key = 45; break;
			}
			c[p] = (char) (c[p] ^ key);
			p++;
		}
		while (p < c.length);
		DICT_BEGIN_TOKEN = new String(c).intern();
	}
	
	
	/// <summary>
	/// The offset of the beginning of the token
	/// </summary>
	public final long getOffset()
	{
		return offset;
	}

	
	/// <summary>
	/// The text of the token, with names unescaped
	/// </summary>
	public final String getText()
	{
		return text;
	}

	/// <summary>
	/// Classification of the token
	/// </summary>
	public final TokenType getTokenType()
	{
		return tokenType;
	}

	@Override
	public String toString()
	{
		return text;
	}
}
