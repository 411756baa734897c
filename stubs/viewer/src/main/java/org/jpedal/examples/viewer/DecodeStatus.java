// Stand-in for org.jpedal.examples.viewer.DecodeStatus of the PDF viewer library (outside code): whether a page is being decoded.
package org.jpedal.examples.viewer;

public class DecodeStatus {
    private static int decoding;

    public static synchronized boolean isDecoding() {
        return decoding > 0;
    }

    public static synchronized void setDecoding(boolean started) {
        decoding += started ? 1 : -1;
    }
}
