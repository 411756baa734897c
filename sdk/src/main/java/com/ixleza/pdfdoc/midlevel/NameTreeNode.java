/*
 * Wraps one dictionary node of a name tree, checking in the constructor that each optional array
 * entry has the expected shape and keeping those arrays in three fields. The three predicates then
 * classify the node as root, intermediate or leaf purely by which arrays are present. The strings
 * table, built once when the class loads, supplies both the dictionary keys looked up and the
 * exception messages.
 */
package com.ixleza.pdfdoc.midlevel;

import com.ixleza.pdfdoc.PdfException;
import com.ixleza.products.AtalaInternal;

@AtalaInternal
public class NameTreeNode {
	PdfArray kids;
	PdfArray names;
	PdfArray limits;

	/**
	 * A null or non-dictionary argument throws, and so does any present entry that is not an
	 * array.
	 */
	public NameTreeNode(PdfObject dict) {
		PdfDictionary dic;
		PdfObject obj;
		if (!(dict instanceof PdfDictionary))
			throw new PdfException(strings[2] + (dict == null ? strings[0] : dict.getClass().getName()));
		dic = (PdfDictionary) dict;
		obj = dic.get(strings[10]);
		if (obj != null) {
			if (obj.getType() != ObjectType.ARRAY)
				throw new PdfException(strings[4] + obj.getClass().getName());
			setKids((PdfArray) obj);
			for (int i = 0; i < getKids().length(); i++) {
				PdfObject k = getKids().get(i);
				// Every kids element must have type OBJECT_DEF, or construction fails.
				if (k.getType() != ObjectType.OBJECT_DEF)
					throw new PdfException(strings[6] + k.getClass().getName());
			}
		}
		obj = dic.get(strings[11]);
		if (obj != null) {
			if (obj.getType() != ObjectType.ARRAY)
				throw new PdfException(strings[8] + obj.getClass().getName());
			setNames((PdfArray) obj);
			// Names are read as pairs, so an odd length such as 5 throws; only the even-index
			// entries are type-checked, and the values between them are not.
			if ((getNames().length() & 1) == 1)
				throw new PdfException(strings[1]);
			for (int i = 0; i < getNames().length(); i += 2) {
				PdfObject k = getNames().get(i);
				if ((k.getType() != ObjectType.STRING) && (k.getType() != ObjectType.BINARY_DATA))
					throw new PdfException(strings[7]);
			}
		}
		obj = dic.get(strings[12]);
		if (obj != null) {
			if (obj.getType() != ObjectType.ARRAY)
				throw new PdfException(strings[9] + obj.getClass().getName());
			setLimits((PdfArray) obj);
			// Limits must hold exactly two entries, each a string or binary data.
			if (getLimits().length() != 2)
				throw new PdfException(strings[5]);
			for (int i = 0; i < getLimits().length(); i++) {
				PdfObject l = getLimits().get(i);
				if ((l.getType() != ObjectType.STRING) && (l.getType() != ObjectType.BINARY_DATA))
					throw new PdfException(strings[3]);
			}
		}

	}

	/**
	 * A node with only names, or only kids, and no limits counts as root, not as leaf or
	 * intermediate.
	 */
	public boolean getIsRootNode() {
		return ((getKids() != null && getNames() == null && getLimits() == null)
				|| (getKids() == null && getNames() != null && getLimits() == null)) ? true : false;
	}

	public boolean getIsIntermediateNode() {
		return (getKids() != null && getNames() == null && getLimits() != null) ? true : false;
	}

	public boolean getIsLeafNode() {
		return (getKids() != null) ? false
				: ((getNames() != null && getLimits() != null) ? true : false);
	}

	public final PdfArray getKids() {
		return kids;
	}

	/**
	 * Setters skip every check the constructor makes.
	 */
	public final void setKids(PdfArray value) {
		kids = value;
	}

	public final PdfArray getNames() {
		return names;
	}

	public final void setNames(PdfArray value) {
		names = value;
	}

	public final PdfArray getLimits() {
		return limits;
	}

	public final void setLimits(PdfArray value) {
		limits = value;
	}

	/**
	 * Indices 10 to 12 are used as dictionary keys, and the rest as exception message text.
	 */
	private static final String[] strings;
	static {
		String[] s = new String[13];
		String[] t = { "", "", "", "", "", "", "", "", "", "", "", "", "" };

		// each entry is stored XOR-encoded with a repeating five-value key
		for (int n = 0; n < t.length; n++) {
			char ca[] = t[n].toCharArray();
			int l = ca.length;
			int i = 0;
			do {
				char c = ca[i];
				// The key value is chosen by position modulo 5, so characters 0 and 5 use the same
				// one.
				switch (i % 5) {
				case 0:
					c ^= 0x6c;
					break;

				case 1:
					c ^= 0x62;
					break;

				case 2:
					c ^= 0x03;
					break;

				case 3:
					c ^= 0x4d;
					break;

				default:
					c ^= 0x63;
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
