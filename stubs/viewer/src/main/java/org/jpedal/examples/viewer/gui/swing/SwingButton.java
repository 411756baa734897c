// Stand-in for org.jpedal.examples.viewer.gui.swing.SwingButton of the PDF viewer library (outside code): a Swing tool bar button.
package org.jpedal.examples.viewer.gui.swing;

import javax.swing.Icon;
import javax.swing.JButton;

import org.jpedal.examples.viewer.gui.generic.ButtonControl;

public class SwingButton extends JButton implements ButtonControl {
    public void init(Icon icon, int type, String command) {
        setIcon(icon);
        setActionCommand(command);
    }
}
