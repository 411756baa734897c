/*
 * Supplies the product identity by unmasking two strings once at class load and passing them, with
 * an empty int array, to the Identity superclass constructor.
 */
package com.ixleza.products.office;

import com.ixleza.products.Identity;

public class JoltOfficeIdentity extends Identity {
  private static final String[] strings = { decode(""), decode("") };
  JoltOfficeIdentity() {
    super(strings[0], strings[1], new int[]{});
  }

  /** Undoes the repeating five-value XOR mask applied to the embedded strings. */
  private static String decode(String masked) {
    char[] chars = masked.toCharArray();
    for (int i = 0; i < chars.length; i++) {
      int key;
      // The key repeats every five characters, so index 7 takes the key for index 2, since 7 % 5 =
      // 2.
      switch (i % 5) {
        case 0:
          key = 117;
          break;
        case 1:
          key = 76;
          break;
        case 2:
          key = 22;
          break;
        case 3:
          key = 83;
          break;
        default:
          key = 67;
          break;
      }
      chars[i] = (char) (chars[i] ^ key);
    }
    // Interning makes equal decoded strings share one instance.
    return new String(chars).intern();
  }
}
