package com.ixleza.pdfdoc.midlevel;

class LiteralStringParser
{
	private StringBuilder _Buffer;
	private int _NestingDepth;
	private int _OctalDigitCount = 0;
	private boolean _IsEscape;
	private int _UnknownEscapes = 0;
	private boolean _IsDone;
	private boolean _IsError;
	private String _Error;

	// Creates a LiteralStringParser which will append parsed characters to buffer
	public LiteralStringParser(StringBuilder buffer)
	{
		_Buffer = buffer;
		_NestingDepth = 1;
	}

	// Indicates whether the cumulative effect of appended characters has been to terminate the string
	public final boolean getIsDone()
	{
		return _IsDone;
	}
	private final void setDone( boolean val )
	{
		_IsDone = val;
	}

	public final boolean getIsError()
	{
		return _IsError;
	}
	private final void setIsError( boolean val )
	{
		_IsError = val;
	}

	public final String getError()
	{
		return _Error;
	}
	public final void setError( String error )
	{
		_Error = error;
	}

	// Adds a code point, which might be -1, indicating EOF to the string
	public void addChar(int ch)
	{
		if(ch < 0)
		{
			setDone(true);
			setIsError(true);
			setError(NEGATIVE_CHAR_ERROR);
		}

		char c = (char) ch;

		if(!_IsEscape)
		{
			if(c == ')' || c == '(')
				appendParenthesis(c);
			else if(c == '\\')
				_IsEscape = true;
			else if(c == '\n' || c == '\r')
				handleLineBreak(c );
			else
				_Buffer.append(c);
		}
		else
		{
			// An octal escape has at most three digits; after the third digit, or at the
			// first non-digit following one or two digits, the escape ends and this
			// character is processed again as an ordinary character

			if (_OctalDigitCount == 3)
			{
				_IsEscape = false;
				_OctalDigitCount = 0;
				addChar(c);
				return;
			}

			if (PdfCharacters.pdfIsOctalDigit(c))
			{
				appendOctalDigit(c);
			}
			else
			{
				_IsEscape = false;
				if(_OctalDigitCount > 0)
				{
					_OctalDigitCount = 0;
					addChar(c);
					return;
				}
				switch (c)
				{
					case 't':
						c = '\t';
						break;
					case 'n':
						c = '\n';
						break;
					case 'r':
						c = '\r';
						break;
					case 'f':
						c = '\f';
						break;
					case 'b':
						c = '\b';
						break;
					case '(':
					case ')':
					case '\\':
						break;
					// an escaped line break is dropped
					case '\n':
					case '\r':
						return;

					default:
						++_UnknownEscapes;
						break;
				}
				_Buffer.append(c);
			}
		}
	}

	private void appendOctalDigit(char ch)
	{
		if(_OctalDigitCount == 0)
			_Buffer.append((char)0);
		int oval = (_Buffer.charAt(_Buffer.length() - 1) << 3) + (ch - '0');
		_Buffer.setCharAt(_Buffer.length() - 1, (char)oval);
		_OctalDigitCount++;

	}

	private void appendParenthesis(char ch)
	{
		_Buffer.append(ch);
		_NestingDepth += (ch == ')') ? -1 : 1;
		if (_NestingDepth == 0)
			setDone(true);
		return;

	}

	private void handleLineBreak(char ch)
	{
		// Once an unknown escape has been seen, a line break ends the string
		// (dropping a trailing ')'); otherwise the line break is kept

		if (_UnknownEscapes > 0)
		{
			if(_Buffer.length() > 0 && _Buffer.charAt(_Buffer.length() - 1) == ')')
				_Buffer.deleteCharAt(_Buffer.length() - 1);
			setDone(true);
		}
		else
		{
			_Buffer.append(ch);
		}

		return;
	}

	private static final String NEGATIVE_CHAR_ERROR;

	// Decodes the XOR-encoded error message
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
				case 0: key = 45; break;
				case 1: key = 101; break;
				case 2: key = 29; break;
				case 3: key = 121; break;
				default: key = 43; break;
			}
			c[p] = (char) (c[p] ^ key);
			p++;
		}
		while (p < c.length);
		NEGATIVE_CHAR_ERROR = new String(c).intern();
	}
}
