// Stand-in for org.jpedal.examples.viewer.gui.javafx.SearchPane of the PDF viewer library (outside code): the search pane.
package org.jpedal.examples.viewer.gui.javafx;

public class SearchPane {
    public final SearchOptionsPanel optionsPanel;

    public SearchPane(SearchOptionsPanel optionsPanel) {
        this.optionsPanel = optionsPanel;
    }
}
