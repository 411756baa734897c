// Stand-in for org.jpedal.examples.viewer.gui.FirstButtonListener of the PDF viewer library (outside code): listener of
// the tool bar's first page button. Plain stand-in (the tool bar cannot load, README): it does nothing.
package org.jpedal.examples.viewer.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import org.jpedal.examples.viewer.gui.generic.ScrollMode;
import org.jpedal.examples.viewer.gui.generic.ToolBarControls;

public class FirstButtonListener implements ActionListener {
    public FirstButtonListener(ToolBarControls toolBar, ScrollMode scrollMode) {
    }

    public void actionPerformed(ActionEvent e) {
    }
}
