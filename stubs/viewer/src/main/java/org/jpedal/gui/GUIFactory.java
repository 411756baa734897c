// Stand-in for org.jpedal.gui.GUIFactory of the PDF viewer library (outside code): what the tool bar asks of the viewer.
package org.jpedal.gui;

import javax.swing.ImageIcon;

import org.jpedal.examples.viewer.gui.ScrollPolicy;

public interface GUIFactory {
    ResourceLoader getResourceLoader();

    Values getValues();

    Decoder getDecoder();

    MenuItems getMenuItems();

    Object getScrollPane();

    void setScrollBarPolicy(ScrollPolicy policy);

    void setPageTurnScrolling(boolean pageTurn);

    interface ResourceLoader {
        ImageIcon getIcon(String name);
    }

    interface Values {
        int getButtonLocation();

        boolean hasFilteredPages();

        int getFilteredPageCount();

        int getCurrentPage();
    }

    interface Decoder {
        int getPageCount();

        int getDisplayView();

        DisplayOptions getDisplayOptions();
    }

    interface DisplayOptions {
        boolean isSet(int option);
    }

    interface MenuItems {
        void setBackNavigationEnabled(boolean enabled);

        void setForwardNavigationEnabled(boolean enabled);

        void setNavigationEnabled(boolean enabled);
    }
}
