/*
 * Tests the Swing SearchWindow's listeners, with the test object itself as the window's GUI and
 * button source. Its callbacks record the results list, status message and navigation flags in
 * fields that the tests check. search fills the text field, fires SearchOptionsListener as a press
 * of the search button, then runs PageLoader on the calling thread, so all results exist once it
 * returns. Selection changes and painting run on the event thread through invokeAndWait.
 */
package org.jpedal.examples.viewer.gui.swing;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.util.HashMap;

import javax.swing.JList;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;

import org.jpedal.TestPdfs;
import org.jpedal.examples.viewer.gui.generic.ButtonControl;
import org.jpedal.k;
import org.junit.Before;
import org.junit.Test;

/** The Swing search window's listeners on a PDF with the word "apple" once on page 1 and twice on page 2. */
public class SearchListenersTest implements SearchWindow.Gui, SearchWindow.Buttons {
    private SearchWindow window;
    /**
     * getButton maps types 18 and 19 onto these two by subtracting 18. openDocument disables both
     * so that a search is seen to enable them.
     */
    private final SwingButton[] buttons = { new SwingButton(), new SwingButton() };
    private JList shownResults;
    private String status;
    /**
     * These are Boolean rather than boolean, so they stay null until the window calls a setter,
     * which separates "never called" from false.
     */
    private Boolean back, forward;

    @Before
    public void openDocument() throws Exception {
        final k decoder = new k(false);
        decoder.a(TestPdfs.make("fruit", null, new String[] { "an apple a day" }, new String[] { "pear", "apple pie and Apple juice" }));
        window = new SearchWindow(decoder, this);
        for (SwingButton b : buttons)
            b.setEnabled(false);
    }

    private void search(String text) throws Exception {
        window.searchText.setText(text);
        new SearchOptionsListener(window).actionPerformed(new ActionEvent(window.searchButton, 0, ""));
        // PageLoader runs synchronously here instead of on its own thread, so totalCount and
        // resultPages are final when search returns.
        new PageLoader(window).run();
    }

    @Test
    public void searchFindsTheWordOnEveryPageAndShowsTheResults() throws Exception {
        // The term is trimmed to "apple" and matched without case: 1 hit on page 1 and 2 on page
        // 2, totalling 3. resultPages holds the page of each hit in that order.
        search("  apple ");
        assertArrayEquals(new String[] { "apple" }, window.searchTerms);
        assertFalse(window.currentPageOnly);
        assertEquals(3, window.totalCount);
        assertSame(window.resultsList, shownResults);
        assertEquals(3, window.resultsList.getResultCount());
        assertEquals(Integer.valueOf(1), window.resultPages.get(0));
        assertEquals(Integer.valueOf(2), window.resultPages.get(2));
        assertTrue(buttons[0].isEnabled() && buttons[1].isEnabled());
    }

    @Test
    public void optionsNarrowTheSearch() throws Exception {
        window.flag2Box.setSelected(true); // case sensitive
        window.searchModeCombo.setSelectedIndex(1); // each word a term
        window.allPagesBox.setSelected(false);
        // setPageParameters(1, 2) makes page 2 current. With case sensitivity and all pages off,
        // only "Apple" on page 2 is found.
        window.decoder.setPageParameters(1, 2);
        search("Apple kiwi");
        assertEquals(2, window.searchTypes);
        assertArrayEquals(new String[] { "Apple", "kiwi" }, window.searchTerms);
        assertTrue(window.currentPageOnly);
        assertEquals(1, window.totalCount);
        assertEquals(Integer.valueOf(2), window.resultPages.get(0));
    }

    @Test
    public void searchingAgainStopsTheSearch() {
        // A set isSearching turns the button action into a stop, which clears the flag.
        window.isSearching = true;
        new SearchOptionsListener(window).actionPerformed(new ActionEvent(window.searchButton, 0, ""));
        assertFalse(window.isSearching);
    }

    @Test
    public void onlyTheMarkedAreasOfAPageAreSearched() throws Exception {
        // Only page 2 has a marked area. The test expects a single hit on page 2, so page 1's hit
        // and page 2's other hit are left out.
        window.pageAreas = new HashMap<Integer, int[][]>();
        window.pageAreas.put(2, new int[][] { { 60, 670, 60, 20 } }); // the start of the second line of page 2
        search("apple");
        assertEquals(1, window.totalCount);
        assertEquals(Integer.valueOf(2), window.resultPages.get(0));
    }

    @Test
    public void choosingAResultGoesToItsPageAndHighlightsIt() throws Exception {
        search("apple");
        SwingUtilities.invokeAndWait(() -> {
            // Index 1 is the first of the two hits on page 2.
            window.resultsList.setSelectedIndex(1);
            new PageSelectionListener(window).valueChanged(new ListSelectionEvent(window.resultsList, 1, 1, false));
        });
        assertEquals(2, window.pageValues.getCurrentPage());
        assertEquals(2, window.decoder.getPageNumber());
        assertTrue(status.endsWith(" 2"));
        final int[][] lit = window.decoder.getHighlights().getHighlightedAreas(2);
        assertEquals(1, lit.length);
        // The highlighted area is the same array object stored in resultAreas, not a copy.
        assertSame(window.resultAreas.get(1), lit[0]);
        final BufferedImage shown = new BufferedImage(500, 700, BufferedImage.TYPE_INT_RGB);
        // The decoder is sized to the 500 x 700 crop box before painting. Pixel (70, 16) lies in
        // the first word of page 2's second line, whose baseline is 20 units below the crop top.
        window.decoder.setSize(500, 700);
        window.decoder.paint(shown.getGraphics());
        assertTrue((shown.getRGB(70, 16) & 0xff) > (shown.getRGB(70, 16) >> 16 & 0xff)); // "apple" of the second line is tinted
        assertEquals(Boolean.TRUE, back);
        assertEquals(Boolean.FALSE, forward);

        // Without this, the action below would stop the search instead of starting one, as
        // searchingAgainStopsTheSearch shows.
        window.isSearching = false; // the first search has ended
        window.highlightAllBox.setSelected(true);
        new SearchOptionsListener(window).actionPerformed(new ActionEvent(window.searchButton, 0, ""));
        new PageLoader(window).run();
        // With highlight all set, selecting hit 0 on page 1 highlights every hit: 1 area on page 1
        // and 2 on page 2.
        SwingUtilities.invokeAndWait(() -> new PageSelectionListener(window).valueChanged(new ListSelectionEvent(window.resultsList, 0, 0, false)));
        assertEquals(1, window.decoder.getHighlights().getHighlightedAreas(1).length);
        assertEquals(2, window.decoder.getHighlights().getHighlightedAreas(2).length);
    }

    @Test
    public void toggleShowsAndHidesTheOptions() {
        final PanelToggleListener toggle = new PanelToggleListener(window);
        final MouseEvent click = new MouseEvent(window.togglePanel, MouseEvent.MOUSE_CLICKED, 0, 0, 1, 1, 1, false);
        // The panel starts hidden, so the first click shows it and the second hides it.
        window.contentPanel.setVisible(false);
        toggle.mouseClicked(click);
        assertTrue(window.contentPanel.isVisible());
        toggle.mouseClicked(click);
        assertFalse(window.contentPanel.isVisible());
    }

    public float getScaling() { return 1; }
    public void setResults(JList results) { shownResults = results; }
    public void setStatusMessage(String message) { status = message; }
    public void updatePageView() { }
    public SearchWindow.Buttons getButtons() { return this; }
    /**
     * Only types 18 and 19 are valid here. Any other type indexes outside the two-element array
     * and throws.
     */
    public ButtonControl getButton(int type) { return buttons[type - 18]; }
    public void setBackNavigationEnabled(boolean enabled) { back = enabled; }
    public void setForwardNavigationEnabled(boolean enabled) { forward = enabled; }
}
