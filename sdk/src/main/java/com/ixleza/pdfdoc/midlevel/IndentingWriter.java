/*
 * Writes text to an ImageOutputStream and, after each line break, writes a run of spaces sized by
 * the current indent level, so nested output lines up. The typed print and println overloads
 * format their value through a format string from the static strings table and funnel into
 * print(String), which hands the characters to writeChars; the line variants then call
 * writeIndent. indent and exdent change the level for lines written afterwards, and the
 * atLineStart flag lets printNewlineIfNotPrevious skip a second line break.
 */
package com.ixleza.pdfdoc.midlevel;

import com.ixleza.pdfdoc.PdfException;
import com.ixleza.products.AtalaInternal;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.CharsetEncoder;

import javax.imageio.stream.ImageOutputStream;

@AtalaInternal
public class IndentingWriter
{
	/**
	 * With an encoder, the chars from start up to start+len are encoded in one call, and the bytes
	 * between the buffer's position and limit are written from its backing array. Without one,
	 * each char goes through ImageOutputStream.write(int), which keeps only its low eight bits.
	 */
	private void writeChars(ImageOutputStream sw, String str, int start, int len) throws IOException
	{
		if (encoder != null)
		{
			ByteBuffer bytes = encoder.encode(CharBuffer.wrap(str, start, start + len));
			sw.write(bytes.array(), bytes.arrayOffset() + bytes.position(), bytes.remaining());
			return;
		}
		while(len-->0)
			sw.write(str.charAt(start++));
	}

	/**
	 * _IndentLevel counts nesting steps and _IndentSize is the number of spaces per step; for
	 * example, level 2 at the default size 3 gives 6 spaces after a line break.
	 */
	private int _IndentLevel = 0;
	private int _IndentSize = 3;

	ImageOutputStream out;
	CharsetEncoder encoder;
	
	public IndentingWriter(ImageOutputStream out)
	{
		this.out = out;
	}
	
	public IndentingWriter(ImageOutputStream out, CharsetEncoder encoder)
	{
		this.out = out;
		this.encoder = encoder;
	}

	public void flush() throws IOException 
	{
	}

	// Whether the last write ended a line, so that printNewlineIfNotPrevious
	// does not add another one
	private boolean atLineStart = false;

	// final accessor functions

	public final int getIndentSize()
	{
		return _IndentSize;
	}

	public final void setIndentSize(int value)
	{
		// Zero is allowed and turns indentation off; a negative value throws before the field
		// changes.
		if (value < 0)
		{
			throw new IllegalArgumentException(strings[0]);
		}
		_IndentSize = value;
	}

	// PUBLIC FUNCTIONS
	
	public void print(boolean b) throws IOException 
	{
		print(String.format(strings[16],  b ? strings[17]:strings[15]));
		atLineStart = false;
	}

	public void print(char[] val) throws IOException 
	{
		print(new String(val));
		atLineStart = false;
	}

	public void print(char c) throws IOException 
	{
		print(String.format(strings[18],  c));
		atLineStart = false;
	}

	public void print(double d) throws IOException 
	{
		print(String.format(strings[12],  d));
		atLineStart = false;
	}

	public void print(float f) throws IOException 
	{
		print((double)f);
		atLineStart = false;
	}
	
	public void printf(String formatString, Object... args) throws IOException
	{
		print(String.format(formatString,  args));
		atLineStart = false;
	}
	
	public void print(int i) throws IOException 
	{
		print(String.format(strings[8],  i));
		atLineStart = false;

	}

	public void print(long l) throws IOException 
	{
		print(String.format(strings[13], l));
		atLineStart = false;	
	}

	public void print(Object o) throws IOException 
	{
		// A null argument fails with NullPointerException at o.toString().
		print(String.format(strings[6],  o.toString()));
		atLineStart = false;
	}

	/**
	 * The indent for the next line is written straight after the line break, so a later change of
	 * level only affects the lines after the next break.
	 */
	public void println() throws IOException 
	{
		print(strings[7]);
		writeIndent();
		atLineStart = true;
	}

	public void println(boolean b) throws IOException
	{
		print(String.format(strings[5], b ? strings[4]:strings[3]));
		atLineStart = true;
		writeIndent();
	}

	public void println(char[] val) throws IOException 
	{
		print(new String(val));
		println();
		atLineStart = true;
		writeIndent();
	}

	public void println(char c) throws IOException 
	{
		print(String.format(strings[11],  c));
		atLineStart = true;
		writeIndent();
	}

	public void println(double d) throws IOException 
	{
		print(String.format(strings[1],  d));
		atLineStart = true;
		writeIndent();
	}

	public void println(float f) throws IOException 
	{
		println((double)f);
		atLineStart = true;
	}

	public void println(int i) throws IOException 
	{
		print(String.format(strings[19],  i));
		writeIndent();
		atLineStart = true;
	}

	public void println(long l) throws IOException 
	{
		print(String.format(strings[9],  l));
		writeIndent();
		atLineStart = true;
	}

	public void println(Object o) throws IOException
	{
		print(String.format(strings[2],  o.toString()));
		writeIndent();
		atLineStart = true;
	}

	public void println(String str) throws IOException 
	{
		print(str);
		print(strings[10]);
		writeIndent();
		atLineStart = true;
	}
	
	public void print(String str) throws IOException 
	{
		writeChars(out, str, 0, str.length());
	}

	/**
	 * exdent runs before println so that the spaces after the break already use the reduced level;
	 * with size 3 at level 2, the next line starts with 3 spaces.
	 */
	public void printlnExdent() throws IOException 
	{
		exdent();
		println();
		atLineStart = true;
	}

	public void printlnExdent(boolean b) throws IOException 
	{
		exdent();
		println(b);
		atLineStart = true;
	}

	public void printlnExdent(char[] val) throws IOException 
	{
		exdent();
		println(val);
		atLineStart = true;
	}

	public void printlnExdent(char c) throws IOException 
	{
		exdent();
		println(c);
		atLineStart = true;
	}

	public void printlnExdent(double d) throws IOException 
	{
		exdent();
		println(d);
		atLineStart = true;
	}

	public void printlnExdent(float f) throws IOException 
	{
		exdent();
		println(f);
		atLineStart = true;
	}

	public void printlnExdent(int i) throws IOException 
	{
		exdent();
		println(i);
		atLineStart = true;
	}

	public void printlnExdent(long l) throws IOException 
	{
		exdent();
		println(l);
		atLineStart = true;
	}

	public void printlnExdent(Object o) throws IOException 
	{
		exdent();
		println(o);
		atLineStart = true;
	}

	public void printlnExdent(String str) throws IOException
	{
		exdent();
		println(str);	
		atLineStart = true;
	}

	
	/**
	 * Lets callers end a block without producing an empty line when the last tracked write already
	 * ended one.
	 */
	public void printNewlineIfNotPrevious() throws IOException
	{
		if(!atLineStart)
			println();
	}

	// INDENTING FUNCTIONS
	private void writeIndent() throws IOException
	{
		// Builds level times size spaces; a level or size of 0 writes nothing.
		StringBuilder spaces = new StringBuilder(_IndentSize * _IndentLevel);
		for (int i = 0; i < (_IndentSize * _IndentLevel); i++)
			spaces.append(' ');

		try
		{
			String str = spaces.toString();
			writeChars(out, str, 0, str.length());
		}
		catch (CharacterCodingException ex)
		{
			// An encoding failure is rethrown as PdfException carrying only the message.
			throw new PdfException(ex.getMessage());
		}

	}
	// Increase indents of next lines written
	public void indent()
	{
		_IndentLevel++;
	}
	// Decrease indent of next lines written
	public void exdent()
	{
		// Throws a PdfException once the level drops below zero, so each exdent must follow a
		// matching indent.
		_IndentLevel--;
		if (_IndentLevel < 0)
			throw new PdfException(strings[14]);
	}

	// Returns the embedded base stream.
	public ImageOutputStream getBaseStream() { return out; }
	
	
	/**
	 * Format strings and the exdent error message, picked by index in the overloads above and
	 * filled once in the static initializer.
	 */
	private final static String[] strings;

	// Decodes the XOR-encoded message and format strings
	static
	{
		String[] ss = new String[20];
		ss[0] = "";
		ss[1] = "";
		ss[2] = "";
		ss[3] = "";
		ss[4] = "";
		ss[5] = "";
		ss[6] = "";
		ss[7] = "";
		ss[8] = "";
		ss[9] = "";
		ss[10] = "";
		ss[11] = "";
		ss[12] = "";
		ss[13] = "";
		ss[14] = "";
		ss[15] = "";
		ss[16] = "";
		ss[17] = "";
		ss[18] = "";
		ss[19] = "";
		// Each entry is XORed char by char with a key that cycles every five positions, then
		// interned.
		for (int n = 0; n < ss.length; n++)
		{
			char[] c = ss[n].toCharArray();
			int p = 0;
			// the first character is decoded before the length is checked
			do
			{
				int key;
				switch (p % 5)
				{
					case 0: key = 74; break;
					case 1: key = 74; break;
					case 2: key = 74; break;
					case 3: key = 35; break;
					default: key = 72; break;
				}
				c[p] = (char) (c[p] ^ key);
				p++;
			}
			while (p < c.length);
			ss[n] = new String(c).intern();
		}
		strings = ss;
	}

	
}
