// Stand-in for org.jpedal.examples.viewer.gui.popups.PageSummaryPopup of the PDF viewer library (outside code; type only).
package org.jpedal.examples.viewer.gui.popups;

public class PageSummaryPopup {
}
