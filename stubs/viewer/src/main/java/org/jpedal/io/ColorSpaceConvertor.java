// Stand-in for org.jpedal.io.ColorSpaceConvertor of the PDF viewer library (outside code that no registry serves).
package org.jpedal.io;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

public class ColorSpaceConvertor {
    /** the image redrawn into a new image of the given BufferedImage type */
    public static BufferedImage convertColorspace(BufferedImage image, int type) {
        final BufferedImage converted = new BufferedImage(image.getWidth(), image.getHeight(), type);
        final Graphics2D g = converted.createGraphics();
        g.drawImage(image, 0, 0, null);
        g.dispose();
        return converted;
    }
}
