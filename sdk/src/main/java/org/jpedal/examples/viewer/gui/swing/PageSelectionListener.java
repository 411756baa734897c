/*
 * Reacts to selection changes in the search results list by moving the viewer to the selected
 * result's page and highlighting matches. resultPages maps a list index to a page number, and
 * resultAreas maps the same index to one rectangle or an array of rectangles. When the 0x10 search
 * bit is set, highlights for every result are added page by page; otherwise only the selected
 * result is highlighted and scrolled into view. The back and forward navigation buttons are then
 * updated from the current page. While the selection is still adjusting, only the list is
 * repainted.
 */
package org.jpedal.examples.viewer.gui.swing;

import java.util.Arrays;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.jpedal.DecoderPanel;
import org.jpedal.examples.viewer.DecodeStatus;
import org.jpedal.examples.viewer.commands.AreaScroller;
import org.jpedal.utils.Messages;

class PageSelectionListener implements ListSelectionListener {

    /**
     * Shared search window state holding the decoder, the results list and the maps from result
     * index to page and area.
     */
    final SearchWindow commonValues;

    PageSelectionListener(final SearchWindow commonValues) {
        this.commonValues=commonValues;
    }

    public void valueChanged(final ListSelectionEvent e) {

        // Events fired during an ongoing selection change are not acted on; only the final
        // selection changes the page.
        if (!e.getValueIsAdjusting()) {

            // While a decode is running the page is not changed, but the navigation buttons below
            // are still updated.
            if (!DecodeStatus.isDecoding()) {

                final float scaling = commonValues.gui.getScaling();

                final int pageToChangeTo = commonValues.resultsList.getSelectedIndex();

                // Old highlights are removed first, even when nothing is selected.
                commonValues.decoder.getHighlights().clear();

                if(pageToChangeTo!=-1){

                    // The index is boxed to look it up in resultPages; a result with no recorded
                    // page leaves the view unchanged.
                    Integer st=pageToChangeTo;
                    final Object oo=commonValues.resultPages.get(st);
                    if(oo!=null){

                        final int newPage = (Integer) oo;

                        // The page is only reset and re-laid-out when it differs from the one
                        // shown.
                        if (commonValues.pageValues.getCurrentPage() !=newPage) {
                            commonValues.pageValues.setCurrentPage(newPage);

                            // update status bar and screen
                            commonValues.gui.setStatusMessage(Messages.getMessage(strings) + ' ' + commonValues.pageValues.getCurrentPage());

                            commonValues.decoder.setPageParameters(scaling, commonValues.pageValues.getCurrentPage());

                            commonValues.gui.updatePageView();

                            ((DecoderPanel) commonValues.decoder).invalidate();
                        }

                        // Polls every 500 ms until the decode started by the page change ends, so
                        // highlights are added to the decoded page; an interruption is printed and
                        // polling continues.
                        while (DecodeStatus.isDecoding()) { //wait while decode in progress
                            try {
                                Thread.sleep(500);
                            } catch (final InterruptedException e1) {
                                e1.printStackTrace();
                            }
                        }

                        // Bit 0x10 is the one SearchOptionsListener sets from highlightAllBox.
                        if((commonValues.searchTypes & 0x10)==16){

                            org.jpedal.utils.repositories.generic.AreaList newRectangles=new org.jpedal.utils.repositories.generic.AreaList();
                            // Consecutive results on the same page are gathered into one list,
                            // which is flushed when the page number changes. For pages 3, 3, 5:
                            // index 0 flushes an empty list for page -1, indexes 0 and 1 collect,
                            // index 2 flushes them for page 3, and the final flush covers page 5.
                            int prevPage=-1;
                            for(int aa=0;aa!=commonValues.resultsList.getModel().getSize();aa++){
                                st=aa;
                                final Object oo2=commonValues.resultPages.get(st);
                                if(oo2!=null){
                                    final int nextPage = (Integer) oo2;
                                    if(nextPage!=prevPage) {
                                        newRectangles.trim();
                                        final int[][] rect = newRectangles.getAreas();

                                        //debug code
                                        for(int i=0;i!=rect.length;i++){
                                            System.out.println(Arrays.toString(rect[i]));
                                        }

                                        // The first flush passes page -1 with no rectangles;
                                        // results for one page that are not adjacent in the list
                                        // are added in separate calls.
                                        commonValues.decoder.getHighlights().addHighlights(rect, true, prevPage);
                                        prevPage=nextPage;
                                        newRectangles=new org.jpedal.utils.repositories.generic.AreaList();
                                    }

                                    // resultAreas uses the same index as resultPages; an entry
                                    // that is neither int[] nor int[][] adds nothing.
                                    final Object o=commonValues.resultAreas.get(aa);
                                    if(o instanceof int[]){
                                        newRectangles.addArea((int[])o);
                                    }

                                    if(o instanceof int[][]){
                                        final int max=((int[][])o).length;

                                        for(int ii=0;ii!=max;ii++){
                                            newRectangles.addArea(((int[][])o)[ii]);
                                        }
                                    }
                                }
                           }

                            // Flushes the last page's group, which the loop never reaches.
                            newRectangles.trim();
                            final int[][] rect = newRectangles.getAreas();
                            commonValues.decoder.getHighlights().addHighlights(rect, true, prevPage);
                        }else{
                            st = pageToChangeTo;
                            // The page entry is already known to be non-null, so unboxing here
                            // does not fail.
                            final int page = (Integer) commonValues.resultPages.get(st);

                            final org.jpedal.utils.repositories.generic.AreaList listhl=new org.jpedal.utils.repositories.generic.AreaList();

                            final Object o=commonValues.resultAreas.get(st);

                            /**
                             * setup highlights based on result
                             */
                            int[] highLightArea=null;
                            // A single rectangle is both highlighted and scrolled to.
                            if(o instanceof int[]) {

                                listhl.addArea((int[]) o);

                                highLightArea=(int[]) o;
                            }

                            // For several rectangles all are highlighted, but only the first
                            // decides where to scroll.
                            if(o instanceof int[][]){
                                final int[][] value=(int[][]) o;
                                highLightArea=value[0];

                                for(int ii=0;ii!=value.length;ii++) {
                                    listhl.addArea(value[ii]);
                                }
                            }

                            // No scrolling happens when the entry holds no rectangle.
                            if(highLightArea!=null)
                            AreaScroller.scrollToArea(highLightArea, page, commonValues.decoder);

                            listhl.trim();
                            commonValues.decoder.getHighlights().addHighlights(listhl.getAreas(), true, page);
                        }

                        // The display is refreshed so the newly added highlights are drawn.
                        commonValues.decoder.setDisplayMode(0);

                        commonValues.decoder.getDisplay().refresh();

                    }
                }
            }


            /*
                     * setup values for current page
                     */
            if(commonValues.pageValues.getCurrentPage()==1) //disable back
                commonValues.gui.getButtons().setBackNavigationEnabled(false);
            else
                commonValues.gui.getButtons().setBackNavigationEnabled(true);

            // Forward is disabled on the last page, as back is disabled on page 1 above; both use
            // the page after any change made above.
            if(commonValues.pageValues.getCurrentPage()==commonValues.decoder.getPageCount()) //disable forward
                commonValues.gui.getButtons().setForwardNavigationEnabled(false);
            else
                commonValues.gui.getButtons().setForwardNavigationEnabled(true);
        } else {
            // Mid-adjustment events only repaint the list so the moving selection is drawn.
            commonValues.resultsList.repaint();
        }
    }

    /**
     * Message key for the status bar text shown when the page changes, decoded once when the class
     * is initialised.
     */
    private static final String strings = decode("");

    /** undoes the XOR with a repeating five-value key applied to the stored text */
    private static String decode(final String text) {
        final char[] chars = text.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            final int key;
            switch (i % 5) {
                case 0:
                    key = 89;
                    break;
                case 1:
                    key = 94;
                    break;
                case 2:
                    key = 28;
                    break;
                case 3:
                    key = 92;
                    break;
                default:
                    key = 108;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
