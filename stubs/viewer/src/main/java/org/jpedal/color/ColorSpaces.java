// Stand-in for org.jpedal.color.ColorSpaces of the PDF viewer library (outside code): rendering hints for image transforms.
package org.jpedal.color;

import java.awt.RenderingHints;

public class ColorSpaces {
    public static final RenderingHints hints = new RenderingHints(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
}
