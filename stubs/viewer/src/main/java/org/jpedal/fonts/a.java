// Stand-in for org.jpedal.fonts.a of the PDF viewer library (obfuscated font set-up; outside code): d() reads the
// font families the system offers, once.
package org.jpedal.fonts;

import java.awt.GraphicsEnvironment;

public class a {
    private static String[] families;

    public static synchronized void d() {
        if (families == null)
            families = GraphicsEnvironment.getLocalGraphicsEnvironment().getAvailableFontFamilyNames();
    }
}
