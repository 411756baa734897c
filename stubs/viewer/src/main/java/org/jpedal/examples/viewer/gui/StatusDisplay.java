// Stand-in for org.jpedal.examples.viewer.gui.StatusDisplay of the PDF viewer library (outside code): the viewer's status line.
package org.jpedal.examples.viewer.gui;

public interface StatusDisplay {
    void showMessage(String message);
}
