/*
 * Runs one search pass over a document's pages on a background thread and then hands the results
 * to the Swing UI. For each page in range it asks the shared SearchWindow to render either the
 * listed areas or the whole page into a list model. It stops early when a render reports
 * cancellation or, in stop-at-first mode, once a result exists. Afterwards it waits until the
 * model holds totalCount entries (except in stop-at-first mode), publishes the model through a
 * ResultsUpdater run on the event thread, selects the first result and re-enables two toolbar
 * buttons.
 */
package org.jpedal.examples.viewer.gui.swing;

import javax.swing.DefaultListModel;
import javax.swing.SwingUtilities;

import org.jpedal.DecoderPanel;
import org.jpedal.utils.LogWriter;
import org.jpedal.utils.Messages;

class PageLoader implements Runnable{

    /**
     * Shared search state; every input and output of the pass is read from or written to this
     * object.
     */
    final SearchWindow cb;

    PageLoader(final SearchWindow commonValues) {
        cb=commonValues;
    }

    public void run() {
        // The flag is captured and then cleared, so the rest of the pass uses the captured value
        // and the field stays false afterwards; when it was set, status text and button updates
        // are skipped.
        final boolean hiRes = cb.hiResDisplay;
        cb.hiResDisplay = false;

        final int i_viewMode =cb.viewMode;

        try {
            final DefaultListModel pages;

            // Reusing the existing model appends this pass's results to earlier ones instead of
            // starting from an empty list.
            if(cb.reuseResults)
                pages = cb.resultsModel;
             else
                pages = new DefaultListModel();

            // end is exclusive, so the default range is pages 1 to pageCount; the loop tests with
            // != and so relies on start never passing end.
            int start = 1, end = cb.decoder.getPageCount() + 1;

            if (cb.currentPageOnly){
                // A range of exactly one page, the one currently shown.
                start = cb.decoder.getPageNumber();
                end = start + 1;
            }

            int actualPage = cb.pageValues.getCurrentPage();

            boolean notCancelled=true;
            for(int i=start;i!=end;i++){

                if(cb.stopAtFirstResult && cb.resultsList.getResultCount()>=1)
                    break;

                int pageNumber=i;

                // In stop-at-first mode the scan starts at the viewed page and wraps round: with
                // 10 pages and page 8 shown, i=4 gives 11, which becomes 1.
                if(cb.stopAtFirstResult){
                    pageNumber=actualPage+(i-1);

                    if (pageNumber>cb.pageValues.getPageCount()) { //move back to start if getting to end of documents
                        pageNumber -= cb.pageValues.getPageCount();
                    }
                }

                // With per-page areas, only pages that have an entry are rendered; each box is x,
                // y, width, height and is turned into corner coordinates, last box first, and
                // notCancelled keeps only the last render's answer.
                if(cb.pageAreas != null) {
                    final int[][] box = (int[][]) cb.pageAreas.get(pageNumber);
                    if(box != null) {
                        for(int ii = box.length - 1; ii > -1; ii--) {
                            final int[] d = box[ii];
                            notCancelled = cb.renderArea(pageNumber, d[0], d[1], d[0] + d[2], d[1] + d[3], i_viewMode, pages);
                        }
                    }
                } else
                    //render page and add node to pages node
                    notCancelled=cb.renderPage(pageNumber,i_viewMode,pages);

                // A render that returns false ends the loop; publishing below still runs.
                if(!notCancelled)
                    break;

                //show user progress
                if (!hiRes && ((pages.getSize() > 0) || (pageNumber % 16) == 0)) {
                    // Progress text is shown once any result exists, and otherwise on every 16th
                    // page.
                    cb.statusLabel.setText(Messages.getMessage(strings[4]) +
                                ' ' + cb.totalCount + ' ' +
                                Messages.getMessage(strings[3]) + pageNumber);
                }
            }

            if(!hiRes)
                cb.statusLabel.setText(Messages.getMessage(strings[0]) +
                            ' ' + cb.totalCount +strings[5]+Messages.getMessage(strings[1]));

            if(!cb.stopAtFirstResult) {
                // Blocks this thread, checking every 200 ms, until the model size equals
                // totalCount.
                while (pages.size() != cb.totalCount) {  //make sure all pages loaded before we display
                    Thread.sleep(200);
                }
            }

            cb.resultsModel = pages;
            // invokeAndWait blocks until the updater has run on the event thread, so the list
            // calls below happen after it.
            SwingUtilities.invokeAndWait(new ResultsUpdater(this));
            if(notCancelled) {
                cb.gui.setResults(cb.resultsList);
                cb.resultsList.setSelectedIndex(0);
            }

            ((DecoderPanel) cb.decoder).repaint();

            //reenable buttons
            if(!hiRes) {
                cb.gui.getButtons().getButton(19).setEnabled(true);
                cb.gui.getButtons().getButton(18).setEnabled(true);
            }

        } catch (final Exception e) {
            // On any failure the error is logged and the buttons are re-enabled; the results are
            // not published.
            if (LogWriter.isOutput())
                LogWriter.writeLog(strings[2] + e);

            if(!hiRes){
                cb.gui.getButtons().getButton(19).setEnabled(true);
                cb.gui.getButtons().getButton(18).setEnabled(true);
            }
        }
    }

    /**
     * Message keys and text fragments for the status and log lines above, decoded once when the
     * class is initialised.
     */
    private static final String[] strings = new String[]{ decode(""), decode(""), decode(""), decode(""), decode(""), decode("") };

    /** undoes the XOR with a repeating five-value key applied to the stored text */
    private static String decode(final String text) {
        final char[] chars = text.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            final int key;
            switch (i % 5) {
                case 0:
                    key = 31;
                    break;
                case 1:
                    key = 26;
                    break;
                case 2:
                    key = 70;
                    break;
                case 3:
                    key = 25;
                    break;
                default:
                    key = 105;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        // Interning returns the canonical instance of the decoded text.
        return new String(chars).intern();
    }
}
