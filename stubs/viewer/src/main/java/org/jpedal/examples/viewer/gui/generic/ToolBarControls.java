// Stand-in for org.jpedal.examples.viewer.gui.generic.ToolBarControls of the PDF viewer library (outside code): the viewer's tool bar.
package org.jpedal.examples.viewer.gui.generic;

public interface ToolBarControls {
    ButtonControl getButton(int type);

    void selectButton(int type);

    void setMenuItemsEnabled(boolean state);

    void setPageButtonsEnabled(boolean state);

    void setToolBarEnabled(boolean isEnabled);

    void setToolBarVisible(boolean isVisible);

    void setZoomButtonsEnabled(boolean state);

    void updateButtons(org.jpedal.gui.GUIFactory currentGUI);

    void updateSeparators();
}
