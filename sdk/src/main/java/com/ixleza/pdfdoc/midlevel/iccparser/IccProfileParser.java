/*
 * Reads the header of an ICC colour profile from an image input stream and checks it. parse clears
 * earlier state, builds an IccHeader from the stream, then runs validateHeader on it. The outcome
 * is kept on the instance: getHeader returns the header that was read and getLastError returns the
 * failure reason, so one instance serves one parse at a time. Two static helpers are also
 * provided, one that turns a packed four-byte tag into text and one that reads six 16-bit date
 * fields into a Joda DateTime.
 */
package com.ixleza.pdfdoc.midlevel.iccparser;

import com.ixleza.pdfdoc.midlevel.truetypeparser.TrueTypeStreamReader;
import com.ixleza.products.AtalaInternal;

import java.io.IOException;

import javax.imageio.stream.ImageInputStream;

import org.joda.time.DateTime;

@AtalaInternal
public class IccProfileParser {
    /**
     * Returns true only when a header was read and passed validation. When reading fails the
     * header stays null; when validation fails the header that was read is kept and lastError
     * holds the reason.
     */
    public boolean parse(ImageInputStream inputStream) throws IOException {
        reset();
        header = IccHeader.fromStream(inputStream);
        if (header == null) {
            lastError = messages[0];
            return false;
        }
        // A one-element array acts as an out parameter for validateHeader's message, and it is
        // preset so lastError always gets a string.
        String[] errorMessage = new String[1];
        errorMessage[0] = "";
        if (!validateHeader(errorMessage)) {
            lastError = errorMessage[0];
            return false;
        }
        return true;
    }

    public final IccHeader getHeader() {
        return header;
    }

    public final String getLastError() {
        return lastError;
    }

    /**
     * Unpacks a big-endian 32-bit tag one byte per char, starting from the low byte into the last
     * slot; for example 0x41424344 becomes "ABCD".
     */
    public static String stringFromTag(int tagInt) {
        char[] tag = new char[4];
        tag[3] = (char) (tagInt & 255);
        tagInt >>= 8;
        tag[2] = (char) (tagInt & 255);
        tagInt >>= 8;
        tag[1] = (char) (tagInt & 255);
        tagInt >>= 8;
        tag[0] = (char) (tagInt & 255);
        return new String(tag, 0, tag.length);
    }

    /**
     * Reads year, month, day, hour, minute and second in that order, each as a short, and returns
     * false at the first field that cannot be read.
     */
    public static boolean readDate(ImageInputStream inputStream, DateTime[] dateOut) throws IOException {
        // Set first so a caller sees the epoch rather than a stale value when a read fails
        // partway.
        dateOut[0] = new DateTime(0L);
        short[] dummy = new short[1];
        if (!TrueTypeStreamReader.read(inputStream, dummy)) {
            return false;
        }
        short year = dummy[0];
        if (!TrueTypeStreamReader.read(inputStream, dummy)) {
            return false;
        }
        short month = dummy[0];
        if (!TrueTypeStreamReader.read(inputStream, dummy)) {
            return false;
        }
        short day = dummy[0];
        if (!TrueTypeStreamReader.read(inputStream, dummy)) {
            return false;
        }
        short hour = dummy[0];
        if (!TrueTypeStreamReader.read(inputStream, dummy)) {
            return false;
        }
        short minute = dummy[0];
        if (!TrueTypeStreamReader.read(inputStream, dummy)) {
            return false;
        }
        short second = dummy[0];
        // Joda rejects out-of-range fields such as month 13 by throwing, so a profile with a bad
        // date raises an exception here instead of returning false.
        dateOut[0] = new DateTime(year, month, day, hour, minute, second);
        return true;
    }

    private static boolean isValidDeviceClass(String deviceClass) {
        for (String devClass : validDeviceClasses) {
            if (deviceClass.equals(devClass)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Checks run in a fixed order, stopping at the first failure: header present, device class in
     * the allowed list, magic equal to the expected value, and rendering intent within range.
     */
    private boolean validateHeader(String[] errorMessageOut) {
        if (header == null) {
            errorMessageOut[0] = messages[2];
            return false;
        }
        if (!isValidDeviceClass(header.deviceClass)) {
            return false;
        }
        if (!header.magic.equals(messages[4])) {
            errorMessageOut[0] = messages[3] + header.magic;
            return false;
        }
        // Only the low 16 bits are compared, so intents 0 to 3 pass and 4 or above fails; a value
        // of -1 masks to 65535 and is rejected.
        if ((header.renderingIntent & '\uffff') > 3) {
            errorMessageOut[0] = messages[1] + header.renderingIntent;
            return false;
        }
        return true;
    }

    private void reset() {
        lastError = "";
        header = null;
    }

    // Strings are stored XOR-encoded and decoded once when the class loads.
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            // The key repeats every five characters, and because XOR is its own inverse the same
            // routine both encodes and decodes.
            switch (i % 5) {
                case 0:
                    key = 62;
                    break;
                case 1:
                    key = 70;
                    break;
                case 2:
                    key = 14;
                    break;
                case 3:
                    key = 13;
                    break;
                default:
                    key = 31;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    /**
     * Set to the reason for the most recent failed parse, and reset to an empty string at the
     * start of each parse.
     */
    private String lastError;
    private IccHeader header;
    /**
     * By use: [0] is reported when no header could be read, [1] and [3] prefix the bad rendering
     * intent and magic value, [2] covers a null header, and [4] is the expected magic.
     */
    private static final String[] messages = new String[]{decode(""), decode(""), decode(""), decode(""), decode("")};
    private static final String[] validDeviceClasses = new String[]{decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode("")};
}
