package org.jpedal.examples.viewer.gui.javafx;

/**
 * Runs on the JavaFX thread after ViewChangeListener has set the highlights of the chosen result:
 * the decoder shows its page again, with them.
 */
class HighlightRepainter implements Runnable {
    final ViewChangeListener listener;

    HighlightRepainter(final ViewChangeListener listener) {
        this.listener = listener;
    }

    public void run() {
        listener.panel.decoder.renderPage(listener.panel.decoder.getPageNumber());
    }
}
