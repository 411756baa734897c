// Stand-in for org.jpedal.utils.StringConverter of the PDF viewer library (outside code that no registry serves).
package org.jpedal.utils;

/** Escapes a value for use inside a double-quoted JavaScript string. */
public class StringConverter {
    public static String convert(String value) {
        return value.replace("\\", "\\\\").replace("\"", "\\\"").replace("\n", "\\n").replace("\r", "\\r");
    }
}
