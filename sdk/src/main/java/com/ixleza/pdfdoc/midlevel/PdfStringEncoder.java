package com.ixleza.pdfdoc.midlevel;

import com.ixleza.pdfdoc.PdfExceptions;

/**
 * A byte string value of a dictionary (e.g. the parts of a trailer's /ID), written as a hex string.
 */
public class PdfStringEncoder {
    private byte[] data = new byte[0];

    public byte[] getData() {
        return data;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    /** Writes the bytes as a hex string (encrypted with the key of the entry when the context encrypts). */
    public void toStream(XrefEntry ref, WriteContext context) {
        try {
            PdfNameWriter.writeObject(this, ref, context, null);
        } catch (java.io.IOException e) {
            PdfExceptions.exception(e);
        }
    }

    /** @return the bytes as a PDF string: hexadecimal (&lt;..&gt;) or literal with escapes */
    public static String toPdfString(byte[] data, boolean hex) {
        StringBuilder s = new StringBuilder(hex ? "<" : "(");
        for (byte b : data) {
            int c = b & 0xff;
            if (hex)
                s.append(Character.forDigit(c >> 4, 16)).append(Character.forDigit(c & 15, 16));
            else if (c == '(' || c == ')' || c == '\\')
                s.append('\\').append((char) c);
            else if (c < 32 || c > 126)
                s.append(String.format("\\%03o", c));
            else
                s.append((char) c);
        }
        return s.append(hex ? ">" : ")").toString();
    }
}
