// Stand-in for org.jpedal.n of the PDF viewer library (obfuscated Swing decoder component; outside code).
package org.jpedal;

/** The Swing decoder component; h() is its scaling. */
public class n extends DecoderPanel {
    public double h() {
        return scaling;
    }
}
