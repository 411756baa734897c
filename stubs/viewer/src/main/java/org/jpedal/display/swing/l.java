// Stand-in for org.jpedal.display.swing.l of the PDF viewer library (obfuscated base of the Swing page display; outside code).
package org.jpedal.display.swing;

import javax.swing.JPanel;

/** The Swing component a page display draws in, for one decoder. */
public abstract class l extends JPanel {
    protected final org.jpedal.j decoder;

    protected l(org.jpedal.j decoder) {
        this.decoder = decoder;
    }
}
