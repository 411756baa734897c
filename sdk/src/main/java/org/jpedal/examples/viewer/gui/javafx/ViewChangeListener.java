/*
 * Reacts to a change of the selected search result index. It moves the viewer to that result's
 * page if needed, waits for decoding to end, then replaces the decoder's highlights. It uses that
 * result's areas, or every result's areas grouped by page when the highlight-all bit is set, then
 * queues a repaint. resultPages and resultAreas are read with the same indices as the results
 * list. The back and forward buttons are then updated from the current page, even when a decode in
 * progress made it skip everything else.
 */
package org.jpedal.examples.viewer.gui.javafx;

import java.util.Arrays;

import javafx.application.Platform;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;

import org.jpedal.examples.viewer.ViewerStatus;
import org.jpedal.utils.Messages;
import org.jpedal.utils.repositories.generic.IntArrayList;

/*
 * Shows the page of the selected result and highlights its areas
 */
class ViewChangeListener implements ChangeListener<Number> {

    final SearchOptionsPanel panel;
    private static final String TEXT;

    ViewChangeListener(final SearchOptionsPanel panel) {
        super();
        this.panel = panel;
    }

    @Override
    public void changed(final ObservableValue<? extends Number> observableValue, final Number num, final Number num2) {
        // While a page is decoding, the selection is ignored and only the navigation buttons below
        // are updated.
        if (!ViewerStatus.isDecoding()) {
            final float scaling = this.panel.gui.getScaling();
            // The cast expects an Integer; -1 means no selection, and then highlights are cleared
            // with nothing added.
            final int intValue = (Integer) num2;

            this.panel.decoder.getHighlights().clear();
            if (intValue != -1) {
                final Object value = this.panel.resultPages.get(intValue);
                // A result with no page entry leaves highlights cleared and queues no repaint.
                if (value != null) {
                    final int intValue2 = (int) value;

                    // Decodes only when the result is on another page; a result on the shown page
                    // just gets its highlights redrawn.
                    if (this.panel.pageState.getCurrentPage() != intValue2) {

                        this.panel.pageState.setCurrentPage(intValue2);
                        this.panel.gui.setStatusText(Messages.getMessage(ViewChangeListener.TEXT) + ' ' + this.panel.pageState.getCurrentPage());
                        this.panel.decoder.decodePage(scaling, this.panel.pageState.getCurrentPage());

                        this.panel.gui.updateView();
                    }

                    // Polls every 500 ms until decoding ends so highlights land on the newly
                    // decoded page; an interrupt is printed and polling continues.
                    while (ViewerStatus.isDecoding()) {
                        try {
                            Thread.sleep(500L);
                        } catch (final InterruptedException ex) {
                            ex.printStackTrace();
                        }
                    }

                    if ((this.panel.searchType & 0x10) == 0x10) { // highlight all results
                        // Gathers areas for one page at a time; when the page changes, the areas
                        // gathered so far are added for the previous page and a new list starts.
                        IntArrayList gridBagLayoutItem = new IntArrayList();
                        // Starts at -1, so the first result flushes an empty list against page -1
                        // before any areas are gathered.
                        int currCol = -1;
                        // Results on pages 2, 2, 5 give one add for page 2 with both results'
                        // areas, then the add after the loop covers page 5; pages 2, 5, 2 would
                        // give three separate adds.
                        for (int i = 0; i != this.panel.resultsList.getItems().size(); i++) {
                            final Object obj = this.panel.resultPages.get(i);
                            if (obj != null) {
                                final int col = (int) obj;
                                if (col != currCol) {
                                    gridBagLayoutItem.trim();
                                    final int[][] gridBagLayoutValues = gridBagLayoutItem.get();
                                    for (int x = 0; x != gridBagLayoutValues.length; x++) {
                                        System.out.println(Arrays.toString(gridBagLayoutValues[x]));
                                    }
                                    this.panel.decoder.getHighlights().addHighlights(gridBagLayoutValues, true, currCol);
                                    currCol = col;
                                    gridBagLayoutItem = new IntArrayList();
                                }
                                final Object temp = this.panel.resultAreas.get(i);
                                // An area entry may be a single int[] or an int[][]; both are
                                // flattened into the one list.
                                if (temp instanceof int[]) {
                                    gridBagLayoutItem.add((int[]) temp);
                                }
                                if (temp instanceof int[][]) {
                                    final int[][] gridBagLayoutValues = (int[][]) temp;

                                    for (int x = 0; x != gridBagLayoutValues.length; x++) {
                                        gridBagLayoutItem.add(gridBagLayoutValues[x]);
                                    }

                                }
                            }
                        }
                        // Flushes the last page's areas, which the loop never adds because no
                        // later page change follows it.
                        gridBagLayoutItem.trim();
                        final int[][] gridBagLayoutValues = gridBagLayoutItem.get();
                        this.panel.decoder.getHighlights().addHighlights(gridBagLayoutValues, true, currCol);
                    } else {
                        // Without highlight-all, only the selected result's areas are added,
                        // against its own page.
                        final int col = (int) this.panel.resultPages.get(intValue);
                        final IntArrayList gridBagLayoutItem = new IntArrayList();
                        final Object obj = this.panel.resultAreas.get(intValue);
                        if (obj instanceof int[]) {
                            gridBagLayoutItem.add((int[]) obj);
                        }
                        if (obj instanceof int[][]) {
                            final int[][] gridBagLayoutValues = (int[][]) obj;

                            for (int x = 0; x != gridBagLayoutValues.length; x++) {
                                gridBagLayoutItem.add(gridBagLayoutValues[x]);
                            }
                        }
                        gridBagLayoutItem.trim();
                        this.panel.decoder.getHighlights().addHighlights(gridBagLayoutItem.get(), true, col);
                    }

                    // The repaint is queued on the JavaFX application thread, with this listener
                    // passed to the repainter.
                    Platform.runLater(new HighlightRepainter(this));

                }
            }

        }

        // Back is disabled on page 1 and forward on the last page; this runs on every change,
        // including ignored ones.
        if (this.panel.pageState.getCurrentPage() == 1) {
            this.panel.gui.getNavigationButtons().setBackEnabled(false);
        } else {
            this.panel.gui.getNavigationButtons().setBackEnabled(true);
        }

        if (this.panel.pageState.getCurrentPage() == this.panel.decoder.getPageCount()) {
            this.panel.gui.getNavigationButtons().setForwardEnabled(false);
        } else {
            this.panel.gui.getNavigationButtons().setForwardEnabled(true);
        }
    }

    // decode the string
    static {
        final char[] chars = "".toCharArray();
        for (int i = 0; i < chars.length; i++) {
            final int key;
            // Per-character XOR with five keys cycling by index modulo 5, applied to one string
            // and interned.
            switch (i % 5) {
                case 0:
                    key = 78;
                    break;
                case 1:
                    key = 100;
                    break;
                case 2:
                    key = 91;
                    break;
                case 3:
                    key = 28;
                    break;
                default:
                    key = 15;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        TEXT = new String(chars).intern();
    }
}
