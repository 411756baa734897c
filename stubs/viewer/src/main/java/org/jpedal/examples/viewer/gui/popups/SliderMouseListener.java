// Stand-in for org.jpedal.examples.viewer.gui.popups.SliderMouseListener of the PDF viewer library (outside code):
// clicks on the zoom slider redraw the popup.
package org.jpedal.examples.viewer.gui.popups;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JPanel;

public class SliderMouseListener extends MouseAdapter {
    private final ZoomPopup owner;

    public SliderMouseListener(JPanel slider, ZoomPopup owner) {
        this.owner = owner;
    }

    @Override
    public void mouseReleased(MouseEvent e) {
        owner.repaint();
    }
}
