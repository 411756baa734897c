// Stand-in for org.jpedal.examples.viewer.gui.popups.SliderMotionListener of the PDF viewer library (outside code):
// drags on the zoom slider. The slider keeps its value itself; this redraws the popup.
package org.jpedal.examples.viewer.gui.popups;

import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

import javax.swing.JPanel;

public class SliderMotionListener extends MouseMotionAdapter {
    private final ZoomPopup owner;

    public SliderMotionListener(JPanel slider, ZoomPopup owner) {
        this.owner = owner;
    }

    @Override
    public void mouseDragged(MouseEvent e) {
        owner.repaint();
    }
}
