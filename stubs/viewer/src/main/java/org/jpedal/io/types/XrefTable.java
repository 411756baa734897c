// Stand-in for org.jpedal.io.types.XrefTable of the PDF viewer library (outside code that no registry serves).
package org.jpedal.io.types;

import java.util.HashMap;
import java.util.Map;

/** Offsets of the objects of a PDF by object number. */
public class XrefTable {
    private final Map<Integer, Integer> offsets = new HashMap<Integer, Integer>();

    public void storeObjectOffset(int ref, int offset, int generation, boolean isEntryCompressed, boolean isBumData) {
        offsets.put(ref, offset);
    }

    /** the offset of an object, -1 if none is known */
    public int getOffset(int ref) {
        final Integer offset = offsets.get(ref);
        return offset == null ? -1 : offset;
    }
}
