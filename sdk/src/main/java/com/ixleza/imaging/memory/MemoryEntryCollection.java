/*
 * Keeps one MemoryEntry per owner object, keyed by that owner, so a size recorded with add can
 * later be removed and returned by removeEntry. Adding again for the same owner replaces the
 * earlier entry instead of summing the sizes.
 */
package com.ixleza.imaging.memory;

import java.util.HashMap;

public class MemoryEntryCollection {
	HashMap<Object,MemoryEntry> entries = new HashMap<Object,MemoryEntry>();
	private static final String[] messages;
	static {
		String[] s = new String[2];
		String[] ss = s;
		char[] cArr;
		String str = "";
		// Two passes: the default branch stores slot 0, then case 0 stores slot 1 and publishes
		// the array.
		int x = -1;
		decode:
		for(;;) {
			int y = x;
			cArr = str.toCharArray();
			for(int i = 0; i < cArr.length; ++i) {
				cArr[i] = (char) (((int) cArr[i]) ^ (i % 5 == 0 ? 12 : (i % 5 == 1 ? 39 : (i % 5 == 2 ? 67 : (i % 5 == 3 ? 109 : 67)))));
			}
			str = new String(cArr).intern();
			switch (y) {
				case 0: {
					ss[1] = str;
					messages = s;
					break decode;
				}
				default: {
					ss[0] = str;
					ss = s;
					str = "";
					x = 0;
				}
			}
		}
	}

	public MemoryEntryCollection() {
	}

	public boolean hasEntry(Object owner) {
		if (owner == null)
		{
			return false;
		}
		return entries.containsKey(owner);
	}
	
	public void add(Object owner, long memoryUsed) {
		entries.put(owner, new MemoryEntry(this, owner, memoryUsed));
	}

	/**
	 * Removes the specified entry
	 *
	 * @param owner
	 *            The allocated object for which to remove the entry.
	 * @return Returns the amount of memory that has been removed.
	 */
	public long removeEntry(Object owner) {
		if (owner == null)
		{
			throw new IllegalArgumentException(messages[1]);
		}
		if (!entries.containsKey(owner))
		{
            // Slot 0 serves as a prefix finished by the owner's toString; slot 1 is used for a
            // null owner.
            throw new IllegalArgumentException(messages[0] + owner.toString());
        }
		return entries.remove(owner).getSize();
	}
}
