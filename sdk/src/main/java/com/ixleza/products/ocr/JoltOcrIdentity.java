/*
 * Builds a product identity from two strings kept in a static table, each XORed character by
 * character with a repeating five-character key during class initialization.
 */
package com.ixleza.products.ocr;

import com.ixleza.products.Identity;

public class JoltOcrIdentity extends Identity {
    private static final String[] strings = decode(new String[] {
        /* 0 */"",
        /* 1 */"",
    });

    JoltOcrIdentity() {
        // Passes entry 1 before entry 0, plus an empty int array.
        super(strings[1], strings[0], new int[0]);
    }

    // Reverses the XOR obfuscation applied to the string table.
    private static String[] decode(String[] ss) {
        for (int i = 0; i < ss.length; ++i) {
            String s = ss[i];
            StringBuilder stringbuilder = new StringBuilder();

            for (int j = 0; j < s.length(); ++j) {
                // j % 5 wraps the key, so character 5 reuses key character 0.
                stringbuilder.append((char) (s.charAt(j) ^ "&#:\u0010g".charAt(j % 5)));
            }

            // Overwrites the input array in place and interns each result.
            ss[i] = stringbuilder.toString().intern();
        }

        return ss;
    }
}
