// Stand-in for org.jpedal.examples.viewer.gui.generic.ButtonControl of the PDF viewer library (outside code): a tool bar button.
package org.jpedal.examples.viewer.gui.generic;

import javax.swing.Icon;

public interface ButtonControl {
    void init(Icon icon, int type, String command);

    void setEnabled(boolean enabled);

    void setName(String name);
}
