// Stand-in for org.jpedal.utils.j of the PDF viewer library (obfuscated name of its message table; outside code).
package org.jpedal.utils;

import java.util.ResourceBundle;

/** The message table under its obfuscated name: a(bundle) sets it, a(key) looks a message up. */
public class j {
    public static void a(ResourceBundle resources) {
        Messages.bundle = resources;
    }

    public static String a(String key) {
        return Messages.getMessage(key);
    }
}
