/*
 * Provides standalone byte-scanning helpers for PDF object data: skipping line breaks and blanks,
 * finding the next delimiter, deciding whether an array entry is followed by a tag, and turning
 * hex text into bytes that may then be decrypted. The methods share no state except LOG_PREFIX,
 * which is used only when decryption fails. Most scans do not check the array length, so callers
 * must guarantee that a stopping byte exists.
 */
package org.jpedal.io.types;

import java.util.Arrays;

import org.jpedal.exception.PdfException;
import org.jpedal.io.DecryptionHandler;
import org.jpedal.utils.LogWriter;

public class ByteScanUtils {

    /**
     * Returns false when a '/' or ">>" comes first. It returns true when ']' is reached, when a
     * reference ends in 'R', or when the end bound is hit. If offset already sits on ']', the loop
     * never runs and the result is true.
     */
    static boolean checkTagBoundary(final int end, final byte[] objData, int offset) {

        int dataLength = objData.length;
        boolean isStartTag;
        isStartTag = true;

        //check if we have / or >> before reaching ]
        while (objData[offset] != ']') {
            offset++;
            // Stops before reading past either the caller's end or the array itself.
            if (offset >= end || offset >= dataLength) {
                break;
            }

            //stop at R at end of ref
            if (objData[offset] == 'R' && (objData[offset - 1] == 32 || objData[offset - 1] == 10 || objData[offset - 1] == 13)) {
                break;
            } else if (objData[offset] == '>' && objData[offset - 1] == '>') {
                isStartTag = false;
                break;
            } else if (objData[offset] == '/') {
                isStartTag = false;
                break;
            }
        }
        return isStartTag;
    }


    /**
     * Moves to the first CR or LF, then past every following CR, LF, space and tab. For "ab\r\n
     * x" starting at 0, the first loop stops at 2 and the result is 6.
     */
    public static int skipToNextLine(final byte[] objData, int i) {
            while (objData[i] != 10 && objData[i] != 13) {
            i++;
        }

            while (objData[i] == 10 || objData[i] == 13 || objData[i] == 32 || objData[i] == 9) {
            i++;
        }
        return i;
    }

    /**
     * Returns i unchanged if it already points at LF, CR, space, '/', '<' or '>'.
     */
    static int skipToDelimiter(int i, final byte[] objData) {
        byte next = objData[i];
        //step forward to the next whitespace or delimiter
        while (next != 10 && next != 13 && next != 32 && next != '/' && next != '<' && next != '>') {
            i++;
            next = objData[i];
        }
        return i;
    }

    /**
     * Reads the text as pairs of hex digits and then decrypts the bytes when a handler is given.
     * For example, "4A\n6b" gives 0x4A then 0x6B, and a trailing odd digit is dropped.
     */
    static byte[] decodeHexAndDecrypt(final byte[] compressedData, final DecryptionHandler decryption,
                                      final String objectRef) {
        String hexString = new String(compressedData);

        // Half the input length is an upper bound on the output; copyOf trims the array to the
        // pairs actually decoded.
        byte[] decodedData = new byte[compressedData.length / 2];
        int count = 0;

        for (int ii = 0; ii < compressedData.length; ii += 2) {
            // Line breaks are skipped only where a pair starts. Any non-hex character inside a
            // pair reaches Integer.parseInt, which throws NumberFormatException.
            while (ii < compressedData.length && (hexString.charAt(ii) == '\n' || hexString.charAt(ii) == '\r')) {
                ii++;
            }
            if (ii + 2 > compressedData.length) {
                break;
            }
            String temp = hexString.substring(ii, ii + 2);
            decodedData[count++] = (byte) Integer.parseInt(temp, 16);
        }
        decodedData = Arrays.copyOf(decodedData, count);

        byte[] decrypted = decodedData;
            // A PdfException from decryption is only logged. Both that case and a null result fall
            // back to the undecrypted bytes.
            if (decryption != null) {
                try {
                    decrypted = decryption.decrypt(decodedData, objectRef);

                } catch (PdfException e) {
                    if (LogWriter.isOutput()) {
                        LogWriter.writeLog(LOG_PREFIX + e.getMessage());
                    }
                }
                decrypted = (decrypted == null) ? decodedData : decrypted;
            }

        return decrypted;
    }

    /**
     * Prefix for the decryption-failure log message. It is assigned in the static block below
     * during class initialisation.
     */
    private static final String LOG_PREFIX;

    static {
        final char[] data = ("").toCharArray();
        for (int i = 0, max1 = data.length; i < max1; i++) {
            switch (i % 5) {
                case 0:
                    data[i] = (char) (data[i] ^ 19);
                    break;
                case 1:
                    data[i] = (char) (data[i] ^ 68);
                    break;
                case 2:
                    data[i] = (char) (data[i] ^ 105);
                    break;
                case 3:
                    data[i] = (char) (data[i] ^ 18);
                    break;
                default:
                    data[i] = (char) (data[i] ^ 62);
                    break;
            }
        }

        LOG_PREFIX = new String(data).intern();
    }

    /**
     * Unlike skipToNextLine, this does not skip tabs and does not require a line break first.
     */
    public static int skipLineBreaksAndSpaces(final byte[] objData, int i) {
        while (objData[i] == '\n' || objData[i] == '\r' || objData[i] == ' ') {
            i++;
        }
        return i;
    }

}
