// Stand-in for org.jpedal.utils.repositories.generic.AreaList of the PDF viewer library (outside code that no registry serves).
package org.jpedal.utils.repositories.generic;

import java.util.ArrayList;
import java.util.List;

/** A growing list of rectangles, each int[]{x, y, w, h}. */
public class AreaList {
    private final List<int[]> areas = new ArrayList<int[]>();

    public void addArea(int[] area) {
        areas.add(area);
    }

    public int[][] getAreas() {
        return areas.toArray(new int[0][]);
    }

    /** drops empty entries */
    public void trim() {
        areas.removeIf(java.util.Objects::isNull);
    }
}
