// Stand-in for org.jpedal.utils.Messages of the PDF viewer library (outside code that no registry serves).
package org.jpedal.utils;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

/** Localised viewer messages; a key without a message is returned as it is. */
public class Messages {
    static ResourceBundle bundle;

    public static String getMessage(String key) {
        if (bundle != null && key != null) {
            try {
                return bundle.getString(key);
            } catch (MissingResourceException e) {
                // fall through to the key
            }
        }
        return key;
    }
}
