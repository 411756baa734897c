// Stand-in for org.jpedal.display.swing.h of the PDF viewer library (obfuscated scaling listener of the page display; outside code).
package org.jpedal.display.swing;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;

/** Redraws the page display when its scaling changes. */
public class h implements ChangeListener<Number> {
    private final l display;

    public h(l display, org.jpedal.gui.a gui) {
        this.display = display;
    }

    public void changed(ObservableValue<? extends Number> value, Number before, Number after) {
        display.repaint();
    }
}
