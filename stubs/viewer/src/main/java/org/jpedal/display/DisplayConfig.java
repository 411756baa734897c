// Stand-in for org.jpedal.display.DisplayConfig of the PDF viewer library (outside code): display settings.
package org.jpedal.display;

public class DisplayConfig {
    public static boolean allowCursorChange = true;
}
