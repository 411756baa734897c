// Stand-in for org.jpedal.utils.NumberUtils of the PDF viewer library (outside code that no registry serves).
package org.jpedal.utils;

/** Number parsing straight from PDF bytes. */
public class NumberUtils {
    /** the decimal number in data[start..end) (a leading '-' allowed) */
    public static int parseInt(int start, int end, byte[] data) {
        int value = 0;
        boolean negative = false;
        for (int i = start; i < end; i++) {
            if (data[i] == '-' && i == start)
                negative = true;
            else
                value = value * 10 + (data[i] - '0');
        }
        return negative ? -value : value;
    }
}
