// Stand-in for org.jpedal.display.DisplayOptions of the PDF viewer library (outside code): display settings.
package org.jpedal.display;

public class DisplayOptions {
    public static boolean useHandCursor = true;
}
