/*
 * Reads one PDF boolean value from raw object bytes, stores it on the given PdfObject under the
 * key `type`, and returns the index of the value's last byte. Whitespace, NUL and '/' bytes after
 * the start position are skipped first. The token then runs up to the next delimiter. Anything
 * other than true or false throws a RuntimeException whose message is ERROR_PREFIX followed by the
 * key.
 */
package org.jpedal.io.types;

import org.jpedal.objects.raw.PdfObject;

public class BooleanTokenParser {

    /**
     * Message text put in front of the key number when an unknown token is rejected; it is built
     * once in the static block below.
     */
    private static final String ERROR_PREFIX;

    static {
        final char[] data = ("").toCharArray();
        // Each character is XORed with one of five fixed keys, chosen by its index mod 5.
        for (int i = 0, max1 = data.length; i < max1; i++) {
            switch (i % 5) {
                case 0:
                    data[i] = (char) (data[i] ^ 78);
                    break;
                case 1:
                    data[i] = (char) (data[i] ^ 111);
                    break;
                case 2:
                    data[i] = (char) (data[i] ^ 19);
                    break;
                case 3:
                    data[i] = (char) (data[i] ^ 42);
                    break;
                default:
                    data[i] = (char) (data[i] ^ 105);
                    break;
            }
        }   ERROR_PREFIX = new String(data).intern();
    }

    /**
     * ptr must point before the value, and the array must hold a delimiter after the token,
     * because neither loop checks the array length.
     */
    public static int parseBooleanValue(final PdfObject current,
                                         int ptr,
                                         final byte[] objectData,
                                         final int type) {

            //look forward to precede tokens to find element
            while (true) {
            // Incrementing first means the byte at the caller's starting ptr is never examined.
            ptr++;

                if(objectData[ptr]=='\n' || objectData[ptr]=='\r' || objectData[ptr]==' ' || objectData[ptr]=='\t' || objectData[ptr]=='\f' || objectData[ptr]==0 || objectData[ptr]=='/')
                continue;

                int startDelPointer=ptr;
                // Tab and form feed are skipped before the token but do not end it; only LF, CR,
                // space, '/', '<' and '>' do.
                while (true) {
                    if(objectData[ptr]=='\n' || objectData[ptr]=='\r' || objectData[ptr]==' ' || objectData[ptr]=='/' || objectData[ptr]=='<' || objectData[ptr]=='>')
                        break;

                    ptr++;
                }

                // Steps back onto the token's last byte. For example, with bytes " true>>" and ptr
                // 0, the token starts at 1, the scan stops on '>' at 5, and ptr becomes 4.
                ptr--;

            ////////////////////////////////////////////////////////////////////
            //set values
                if(objectData[startDelPointer]=='t' && objectData[startDelPointer+1]=='r' && objectData[startDelPointer+2]=='u' && objectData[startDelPointer+3]=='e')
                    current.setBoolean(type, true);
                else if(objectData[startDelPointer]=='f' && objectData[startDelPointer+1]=='a' && objectData[startDelPointer+2]=='l' && objectData[startDelPointer+3]=='s' && objectData[startDelPointer+4]=='e')
                    current.setBoolean(type, false);
                else
                    throw new RuntimeException(ERROR_PREFIX+type);


            // Returns on the first token found; the outer loop only repeats while skipping leading
            // bytes.
            return ptr;
        }
    }
}
