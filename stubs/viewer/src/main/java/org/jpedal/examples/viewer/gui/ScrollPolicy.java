// Stand-in for org.jpedal.examples.viewer.gui.ScrollPolicy of the PDF viewer library (outside code): scroll bar policies.
package org.jpedal.examples.viewer.gui;

public enum ScrollPolicy {
    VERTICAL_NEVER, VERTICAL_AS_NEEDED, HORIZONTAL_NEVER, HORIZONTAL_AS_NEEDED
}
