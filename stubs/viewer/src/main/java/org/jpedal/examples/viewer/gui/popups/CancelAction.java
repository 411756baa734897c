// Stand-in for org.jpedal.examples.viewer.gui.popups.CancelAction of the PDF viewer library (outside code): closes a dialog.
package org.jpedal.examples.viewer.gui.popups;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JDialog;

public class CancelAction implements ActionListener {
    private final JDialog dialog;

    public CancelAction(JDialog dialog) {
        this.dialog = dialog;
    }

    public void actionPerformed(ActionEvent e) {
        dialog.dispose();
    }
}
