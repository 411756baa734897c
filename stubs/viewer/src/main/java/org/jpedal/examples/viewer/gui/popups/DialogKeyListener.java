// Stand-in for org.jpedal.examples.viewer.gui.popups.DialogKeyListener of the PDF viewer library (outside code):
// Enter or Escape on the dialog's button closes the dialog.
package org.jpedal.examples.viewer.gui.popups;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JDialog;

public class DialogKeyListener extends KeyAdapter {
    private final JDialog dialog;

    public DialogKeyListener(JDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void keyPressed(KeyEvent e) {
        if (e.getKeyCode() == KeyEvent.VK_ENTER || e.getKeyCode() == KeyEvent.VK_ESCAPE)
            dialog.dispose();
    }
}
