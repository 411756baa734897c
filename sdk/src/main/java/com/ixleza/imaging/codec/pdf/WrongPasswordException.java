/*
 * Unchecked exception signalling that an encrypted PDF was opened with the wrong password. The
 * no-argument constructor uses a message that a static initializer builds once at class load,
 * while the other constructor takes the caller's text.
 */
package com.ixleza.imaging.codec.pdf;

/**
 * Exception thrown when attempting to decrypt a PDF which is encrypted
 * but for which the wrong password has been supplied.
 */
public class WrongPasswordException extends RuntimeException {
  private static final long serialVersionUID = -595124741619219880L;
  private static final String message;

  // Decodes the default message.
  static {
    char[] chars = "".toCharArray();
    int length = chars.length;
    int pos = 0;
    int limit = length;
    char[] buffer = chars;
    int phase;
    if (length <= 1) {
      phase = 0;
    } else {
      phase = 1;
    }
    // Each character at position pos is XORed with one of five keys picked by pos % 5. Phase 0
    // transforms the character at pos and advances; phase 1 stops once pos reaches limit. For a
    // non-empty literal, every character is therefore transformed exactly once before the result
    // is interned into message.
    while (true) {
      if (phase == 0) {
        char[] current = buffer;
        int index = pos;
        while (true) {
          char ch = current[index];
          int key;
          switch (pos % 5) {
            case 0:
              key = 85;
              break;
            case 1:
              key = 93;
              break;
            case 2:
              key = 54;
              break;
            case 3:
              key = 14;
              break;
            default:
              key = 33;
              break;
          }
          current[index] = (char) (ch ^ key);
          pos++;
          if (limit != 0) {
            break;
          }
          current = buffer;
          index = limit;
        }
        phase = 1;
        continue;
      }
      if (limit <= pos) {
        message = new String(buffer).intern();
        break;
      }
      phase = 0;
    }
  }

  public WrongPasswordException(String msg) {
    super(msg);
  }

  public WrongPasswordException() {
    super(message);
  }
}
