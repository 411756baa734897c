// Stand-in for org.jpedal.examples.viewer.gui.popups.PageLinkPopup of the PDF viewer library (outside code; type only).
package org.jpedal.examples.viewer.gui.popups;

public class PageLinkPopup {
}
