// Stand-in for org.jpedal.examples.viewer.ActionBinder of the PDF viewer library (outside code): the open document's page and file.
package org.jpedal.examples.viewer;

public interface ActionBinder {
    int getCurrentPage();

    String getFileName();
}
