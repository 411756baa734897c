// Stand-in for org.jpedal.utils.BrowserLauncher of the PDF viewer library (outside code that no registry serves).
package org.jpedal.utils;

import java.awt.Desktop;
import java.net.URI;

/** Opens a web address in the desktop's browser. */
public class BrowserLauncher {
    public static void openURL(String url) throws Exception {
        Desktop.getDesktop().browse(new URI(url));
    }
}
