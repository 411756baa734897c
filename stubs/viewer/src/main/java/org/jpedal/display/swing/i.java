// Stand-in for org.jpedal.display.swing.i of the PDF viewer library (obfuscated; outside code): runs the viewer's
// a(1, 2) call on the event thread when the page display could not be added.
package org.jpedal.display.swing;

public class i implements Runnable {
    private final org.jpedal.gui.a gui;

    public i(l display, org.jpedal.gui.a gui) {
        this.gui = gui;
    }

    public void run() {
        gui.a(1, 2);
    }
}
