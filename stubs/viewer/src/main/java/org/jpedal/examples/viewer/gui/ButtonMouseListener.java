// Stand-in for org.jpedal.examples.viewer.gui.ButtonMouseListener of the PDF viewer library (outside code): mouse
// listener of the tool bar's buttons. Plain stand-in (the tool bar cannot load, README): it does nothing.
package org.jpedal.examples.viewer.gui;

import java.awt.event.MouseAdapter;

import org.jpedal.examples.viewer.gui.generic.ToolBarControls;

public class ButtonMouseListener extends MouseAdapter {
    public ButtonMouseListener(ToolBarControls toolBar) {
    }
}
