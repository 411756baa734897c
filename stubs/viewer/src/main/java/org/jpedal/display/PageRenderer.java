// Stand-in for org.jpedal.display.PageRenderer of the PDF viewer library (outside code): a display that renders pages to images.
package org.jpedal.display;

import java.awt.image.BufferedImage;

public interface PageRenderer {
    BufferedImage getPageImage(int page) throws Exception;
}
