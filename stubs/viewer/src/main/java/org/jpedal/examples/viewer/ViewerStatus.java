// Stand-in for org.jpedal.examples.viewer.ViewerStatus of the PDF viewer library (outside code): the JavaFX viewer's name for DecodeStatus.
package org.jpedal.examples.viewer;

public class ViewerStatus extends DecodeStatus {
}
