package ch.abacus.lib.util.report.preview;

import java.awt.Rectangle;

/**
 * Area of a link annotation on its page, in PDF coordinates.
 */
public class SoftLinkRectangle extends Rectangle {

  public SoftLinkRectangle(int x, int y, int width, int height) {
    super(x, y, width, height);
  }

}
