// Stand-in for org.jpedal.display.PdfDrawObject of the PDF viewer library (outside code): display option flags.
package org.jpedal.display;

public class PdfDrawObject {
    public static final int SEPARATE_COVER = 1;
}
