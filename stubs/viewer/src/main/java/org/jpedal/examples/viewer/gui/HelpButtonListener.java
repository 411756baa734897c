// Stand-in for org.jpedal.examples.viewer.gui.HelpButtonListener of the PDF viewer library (outside code): listener of
// the tool bar's help button. Plain stand-in (the tool bar cannot load, README): it does nothing.
package org.jpedal.examples.viewer.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import org.jpedal.examples.viewer.gui.generic.ScrollMode;
import org.jpedal.examples.viewer.gui.generic.ToolBarControls;

public class HelpButtonListener implements ActionListener {
    public HelpButtonListener(ToolBarControls toolBar, org.jpedal.gui.GUIFactory gui, ScrollMode scrollMode) {
    }

    public void actionPerformed(ActionEvent e) {
    }
}
