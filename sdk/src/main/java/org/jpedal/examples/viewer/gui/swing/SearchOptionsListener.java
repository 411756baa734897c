/*
 * Reads the search window's check boxes, mode combo and text field into search settings and starts
 * a search, or, if one is running, marks it as stopped. The options are packed into the
 * searchTypes bit mask and the text becomes one term or one term per space-separated word. The
 * listener then records whether all pages are searched and calls startSearch. In either case
 * keyboard focus goes back to the decoder.
 */
package org.jpedal.examples.viewer.gui.swing;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import org.jpedal.utils.Messages;

/**
 * listener applying the chosen search options
 */
class SearchOptionsListener implements ActionListener{

    /**
     * Shared state; the options written here are read by the search and by PageSelectionListener.
     */
    final SearchWindow commonValues;

    SearchOptionsListener(final SearchWindow commonValues) {
        this.commonValues=commonValues;
    }

   /**listen for actions and process events*/
    public void actionPerformed(final ActionEvent e) {
        // The button works as a toggle: a click during a search only clears isSearching and
        // relabels the button.
        if (!commonValues.isSearching) {
            try {
                // Reset first so unchecked boxes clear bits left by the previous search. Bits 1,
                // 2, 8, 0x10, 0x20 and 0x40 can be set here and bit 4 never is; for example, flag1
                // plus highlight-all gives 0x11, which is 17.
                commonValues.searchTypes=0x0;

                if(commonValues.flag1Box.isSelected())
                    commonValues.searchTypes=commonValues.searchTypes|1;

                if(commonValues.flag2Box.isSelected())
                    commonValues.searchTypes=commonValues.searchTypes|2;

                if(commonValues.flag8Box.isSelected())
                    commonValues.searchTypes=commonValues.searchTypes|8;

                if(commonValues.highlightAllBox.isSelected())
                    commonValues.searchTypes=commonValues.searchTypes|0x10;

                if(commonValues.flag32Box.isSelected())
                    commonValues.searchTypes=commonValues.searchTypes|0x20;

                if(commonValues.flag64Box.isSelected())
                    commonValues.searchTypes=commonValues.searchTypes|0x40;

             /**
             * get string input from user to use as search criteria
             */
            final String value = (commonValues.searchText.getText()).trim();

            /**
             * break search at each word if multiple terms selected as option
             */
            if(commonValues.searchModeCombo.getSelectedIndex()==0)
                commonValues.searchTerms =new String[]{value};
            else{

                // Mode index 0 keeps the whole text as one term; any other mode splits on single
                // spaces. Repeated spaces leave empty terms, so "a  b" gives "a", "", "b", and
                // trimming does not remove them.
                commonValues.searchTerms = value.split(" ");

                for(int ii=0;ii<commonValues.searchTerms.length;ii++)
                    commonValues.searchTerms[ii]=commonValues.searchTerms[ii].trim();
            }

            //copy chosen value for later use
            commonValues.currentPageOnly =!commonValues.allPagesBox.isSelected();

                    // Called only after every option above is stored; any exception is printed and
                    // not passed on.
                    commonValues.startSearch();
                } catch (final Exception e2) {
                    e2.printStackTrace();
                }
            } else {
                commonValues.isSearching=false;
                commonValues.searchButton.setText(Messages.getMessage(strings));
            }

            // Runs after either branch, returning keyboard focus to the viewer.
            commonValues.decoder.requestFocus();
    }

    /**
     * Message key for the button label after a search is stopped, decoded once when the class is
     * initialised.
     */
    private static final String strings = decode("");

    /** undoes the XOR with a repeating five-value key applied to the stored text */
    private static String decode(final String text) {
        final char[] chars = text.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            final int key;
            switch (i % 5) {
                case 0:
                    key = 57;
                    break;
                case 1:
                    key = 92;
                    break;
                case 2:
                    key = 45;
                    break;
                case 3:
                    key = 116;
                    break;
                default:
                    key = 52;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

}
