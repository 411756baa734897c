/*
 * Base type of the parsed PDF objects, with the factory that turns one scanner token into an
 * object. fromToken picks its case from TokenTypeMap.switchMap indexed by the token type's
 * ordinal. Names lose their leading character, and numbers become int or real by the presence of a
 * '.'. Literal and hex strings lose their first and last characters. Words become booleans or
 * whatever the ProcSet maps them to, which is null when the word is unknown.
 */
package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

@AtalaInternal
public abstract class PdfObject {

	public abstract ObjectType getType();

	/**
	 * Uses the shared ProcFactory set.
	 */
	public static PdfObject fromToken(PdfToken token) {
		return fromToken(token, ProcFactory.getProcs());
	}

	public static PdfObject fromToken(PdfToken token, ProcSet procs) {
		switch (TokenTypeMap.switchMap[token.getTokenType().ordinal()]) {
		case 1:
		default:
			return null;

		case 2:
			return PdfName.fromString(token.getText().substring(1));

		case 3:
			// Any '.' makes a real, so "3.0" gives the real 3.0 and "3" gives the int 3;
			// Integer.parseInt throws NumberFormatException for an integer outside the int range.
			if (token.getText().indexOf('.') >= 0)
				return new PdfNumber(Double.parseDouble(token.getText()));
			else
				return new PdfNumber(Integer.parseInt(token.getText()));

		case 4:
			return new PdfString(token.getText().substring(1, token.getText().length() - 1));

		case 5:
			return new HexCodec(token.getText().substring(1, token.getText().length() - 1));

		case 6:
		case 7:
		case 8:
		case 9:
		case 10:
		case 11:
		case 12:
		case 13:
		case 14:
			// A text equal to either entry of strings becomes a PdfBoolean, true exactly when its
			// first char is 't'; every other word is looked up in procs.
			if (token.getText().equals(strings[1]) || token.getText().equals(strings[0]))
				return new PdfBoolean(token.getText().charAt(0) == 't');
			else
				return procs.get(token.getText());
		}
	}

	private static final String[] strings;
	static {
		String[] s = new String[2];
		String[] t = { "", "" };

		// each entry is stored XOR-encoded with a repeating five-value key
		for (int n = 0; n < t.length; n++) {
			char ca[] = t[n].toCharArray();
			int l = ca.length;
			int i = 0;
			do {
				char c = ca[i];
				switch (i % 5) {
				case 0:
					c ^= 0x52;
					break;

				case 1:
					c ^= 0x2d;
					break;

				case 2:
					c ^= 0x17;
					break;

				case 3:
					c ^= 0x5b;
					break;

				default:
					c ^= 8;
					break;
				}
				ca[i] = c;
				i++;
			} while (i < l);
			s[n] = new String(ca).intern();
		}
		strings = s;
	}
}
