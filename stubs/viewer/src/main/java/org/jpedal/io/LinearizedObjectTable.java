// Stand-in for org.jpedal.io.LinearizedObjectTable of the PDF viewer library (outside code that no registry serves).
package org.jpedal.io;

import java.util.HashMap;
import java.util.Map;

/** Where each object of a linearized file lies, filled in while the rest of the file loads. */
public class LinearizedObjectTable {
    private final Map<Integer, int[]> offsets = new HashMap<Integer, int[]>();
    private volatile boolean finished;

    public synchronized void storeObjectOffset(int objectId, int start, int end) {
        offsets.put(objectId, new int[] { start, end });
    }

    public void setFinishedReading() {
        finished = true;
    }
}
