// Stand-in for org.jpedal.parser.text.TextOptions of the PDF viewer library (outside code): text settings.
package org.jpedal.parser.text;

public class TextOptions {
    public static boolean useAlternateFont;
}
