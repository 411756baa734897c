// Stand-in for org.jpedal.examples.viewer.gui.popups.ZoomPopup of the PDF viewer library (outside code): the zoom popup with its slider.
package org.jpedal.examples.viewer.gui.popups;

import javax.swing.JPopupMenu;

public class ZoomPopup extends JPopupMenu {
    /** the slider's maximum changed: redraw the popup */
    public static void maximumChanged(ZoomPopup popup) {
        popup.repaint();
    }
}
