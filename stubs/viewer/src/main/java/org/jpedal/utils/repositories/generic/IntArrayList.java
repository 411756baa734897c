// Stand-in for org.jpedal.utils.repositories.generic.IntArrayList of the PDF viewer library (outside code):
// the JavaFX viewer's name for the AreaList of rectangles.
package org.jpedal.utils.repositories.generic;

public class IntArrayList extends AreaList {
    public void add(int[] area) {
        addArea(area);
    }

    public int[][] get() {
        return getAreas();
    }
}
