// Stand-in for org.jpedal.display.swing.g of the PDF viewer library (obfuscated mouse wheel listener of the page display; outside code).
package org.jpedal.display.swing;

import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;

/** The wheel with Ctrl held zooms the page display by a tenth a notch. */
public class g implements MouseWheelListener {
    public g(l display, org.jpedal.gui.a gui) {
    }

    public void mouseWheelMoved(MouseWheelEvent e) {
        if (e.isControlDown())
            a.b(a.n().get() * (1 - 0.1 * e.getWheelRotation()));
    }
}
