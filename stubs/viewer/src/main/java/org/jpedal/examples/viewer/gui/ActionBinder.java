// Stand-in for org.jpedal.examples.viewer.gui.ActionBinder of the PDF viewer library (outside code): the listener of the viewer's commands.
package org.jpedal.examples.viewer.gui;

public interface ActionBinder {
    Object getListener();
}
