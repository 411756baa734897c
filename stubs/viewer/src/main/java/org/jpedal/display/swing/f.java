// Stand-in for org.jpedal.display.swing.f of the PDF viewer library (obfuscated mouse motion listener of the page display; outside code).
package org.jpedal.display.swing;

import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

/** Drags scroll the page display. */
public class f extends MouseMotionAdapter {
    private final l display;

    public f(l display, org.jpedal.gui.a gui) {
        this.display = display;
    }

    @Override
    public void mouseDragged(MouseEvent e) {
        display.scrollRectToVisible(new java.awt.Rectangle(e.getX(), e.getY(), 1, 1));
    }
}
