// Stand-in for org.jpedal.jbig2.segment.Flags of the PDF viewer library (outside code): the flags of a JBIG2 segment by name.
package org.jpedal.jbig2.segment;

import java.util.HashMap;
import java.util.Map;

public abstract class Flags {
    protected final Map<String, Integer> flags = new HashMap<String, Integer>();

    /** splits a segment's flag value into the named flags */
    public abstract void setFlags(int flagValue);
}
