// Stand-in for org.jpedal.examples.viewer.gui.JavaFxGUI of the PDF viewer library (outside code): the JavaFX viewer's
// window parts that the search uses.
package org.jpedal.examples.viewer.gui;

import javafx.scene.control.Button;

import org.jpedal.examples.viewer.gui.javafx.SearchOptionsPanel;

public class JavaFxGUI extends ViewerGUI {
    public SearchOptionsPanel panel;
    private float scaling = 1;
    private String statusText = "";
    private final NavigationButtons navigationButtons = new NavigationButtons();

    public JavaFxGUI(DisplayPane displayPane, Commands commands, Object pageDisplay) {
        super(displayPane, commands, pageDisplay);
    }

    public float getScaling() {
        return scaling;
    }

    public void setStatusText(String text) {
        statusText = text;
    }

    public String getStatusText() {
        return statusText;
    }

    public void updateView() {
        getDisplayPane().requestLayout();
    }

    public NavigationButtons getNavigationButtons() {
        return navigationButtons;
    }

    /** back and forward page buttons */
    public static class NavigationButtons {
        public final Button back = new Button(), forward = new Button();

        public void setBackEnabled(boolean enabled) {
            back.setDisable(!enabled);
        }

        public void setForwardEnabled(boolean enabled) {
            forward.setDisable(!enabled);
        }
    }
}
