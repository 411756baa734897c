// Stand-in for org.jpedal.display.swing.a of the PDF viewer library (obfuscated; outside code): the state of the
// Swing page display (decoder view, scaling, view size, page) and the listener that follows the size of its pane.
package org.jpedal.display.swing;

import java.awt.Component;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

import javafx.beans.property.DoubleProperty;
import javafx.beans.property.SimpleDoubleProperty;

public class a extends ComponentAdapter {
    private static org.jpedal.n view;
    private static final DoubleProperty scaling = new SimpleDoubleProperty(1);
    private static int width, height;

    public a(l display, org.jpedal.gui.a gui, org.jpedal.j decoder) {
        view = (org.jpedal.n) decoder;
    }

    /** the decoder view shown */
    public static org.jpedal.n m() {
        return view;
    }

    /** the scaling of the display */
    public static DoubleProperty n() {
        return scaling;
    }

    public static void b(double value) {
        scaling.set(value);
    }

    /** the size of the view */
    public static void a(int w, int h) {
        width = w;
        height = h;
    }

    /** shows the page at the current scaling */
    public static void a(int page) {
        if (view != null)
            view.setPageParameters((float) scaling.get(), page);
    }

    /** redraws the view */
    public static void h() {
        if (view != null)
            view.repaint();
    }

    /** the decoder view takes the size of the pane it sits in, less a margin */
    @Override
    public void componentResized(ComponentEvent e) {
        final Component pane = e.getComponent();
        if (view != null)
            view.setSize(pane.getWidth() - 2, pane.getHeight());
    }
}
