// Stand-in for org.jpedal.parser.ColorOptions of the PDF viewer library (outside code): colour settings.
package org.jpedal.parser;

public class ColorOptions {
    public static boolean strictColor;
}
