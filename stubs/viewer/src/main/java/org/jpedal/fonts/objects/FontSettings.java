// Stand-in for org.jpedal.fonts.objects.FontSettings of the PDF viewer library (outside code): font settings.
package org.jpedal.fonts.objects;

public class FontSettings {
    public static int fontHintValue;
}
