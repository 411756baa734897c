// Stand-in for org.jpedal.objects.GraphicsState of the PDF viewer library (outside code that no registry serves).
package org.jpedal.objects;

import java.awt.geom.Area;

/** Current transformation matrix (3x3, rows a b / c d / e f) and clip. */
public class GraphicsState {
    public float[][] CTM = { { 1, 0, 0 }, { 0, 1, 0 }, { 0, 0, 1 } };

    private Area clip;

    public Area getClippingShape() {
        return clip;
    }
}
