/*
 * Maps PDF objects to cross-reference entries in a HashMap. tryGetValue reports hits through the
 * given AtomicReference, add rejects repeat keys, and changeEntry re-keys an entry by removing the
 * old key and then calling add.
 */
package com.ixleza.pdfdoc.midlevel;

import com.ixleza.pdfdoc.PdfException;
import com.ixleza.products.AtalaInternal;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicReference;

@AtalaInternal
public class ObjectTable {
	private HashMap<PdfObject, XrefEntry> entries = new HashMap<PdfObject, XrefEntry>();

	/**
	 * On a miss the reference is left as it was and false is returned.
	 */
	public boolean tryGetValue(PdfObject key, AtomicReference<XrefEntry> entry) {

		if (entries.containsKey(key)) {
			entry.set(entries.get(key));
			return true;
		}

		return false;
	}

	public void add(PdfObject key, XrefEntry entry) {
		// A repeat NAME or NULL key is ignored and keeps its first entry, while a repeat key of
		// any other type throws.
		if (!entries.containsKey(key))
			entries.put(key, entry);
		else if (key.getType() == ObjectType.NAME
				|| key.getType() == ObjectType.NULL)
			;
		else
			throw new PdfException(prefix + key.getType().toString());
	}

	public void changeEntry(PdfObject oldKey, PdfObject newKey, XrefEntry entry) {

		entries.remove(oldKey);

		if (newKey != null)
			add(newKey, entry);
	}

	private static final String prefix;

	// The message is stored XOR-encoded and decoded once when the class loads
	static {
		char[] stringChars = "".toCharArray();
		for (int i = 0; i < stringChars.length; i++) {
			int key;

			switch (i % 5) {
			case 0:
				key = 126;
				break;
			case 1:
				key = 75;
				break;
			case 2:
				key = 20;
				break;
			case 3:
				key = 24;
				break;
			default:
				key = 37;
				break;
			}

			stringChars[i] = (char) (stringChars[i] ^ key);
		}

		prefix = new String(stringChars).intern();
	}
}
