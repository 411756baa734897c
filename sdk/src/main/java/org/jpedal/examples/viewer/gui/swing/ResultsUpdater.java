package org.jpedal.examples.viewer.gui.swing;

/**
 * Runs on the event thread once PageLoader has searched the pages: the results list shows the
 * hits the loader collected.
 */
class ResultsUpdater implements Runnable {
    final PageLoader loader;

    ResultsUpdater(final PageLoader loader) {
        this.loader = loader;
    }

    public void run() {
        loader.cb.resultsList.setModel(loader.cb.resultsModel);
    }
}
