/*
 * Drives the JavaFX search panel and scroll handler against a two-page document from TestPdfs,
 * running every step that touches controls through onFx. openDocument opens the same bytes twice:
 * a k whose getPageImage serves as the GUI's page renderer, and a PdfDecoder2 that the panel
 * searches and displays. The GUI's command callback records each command id with its first
 * argument in commands. The tests call search and then read the panel's public fields and the
 * decoder's highlights.
 */
package org.jpedal.examples.viewer.gui.javafx;

import static org.jpedal.FxToolkit.onFx;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import javafx.scene.control.ScrollBar;
import javafx.scene.image.ImageView;

import org.jpedal.PdfDecoder2;
import org.jpedal.TestPdfs;
import org.jpedal.examples.viewer.gui.JavaFxGUI;
import org.jpedal.examples.viewer.gui.ViewerGUI;
import org.jpedal.k;
import org.junit.Before;
import org.junit.Test;

/** The JavaFX viewer's search and scroll handlers on a PDF with "apple" once on page 1 and twice on page 2. */
public class SearchHandlersTest {
    private SearchOptionsPanel panel;
    private JavaFxGUI gui;
    /**
     * Each entry is {command id, first argument}, written by the GUI's command callback. The
     * scroll test expects exactly one entry after a release.
     */
    private final List<Object[]> commands = new ArrayList<Object[]>();

    @Before
    public void openDocument() throws Exception {
        final byte[] pdf = TestPdfs.make("fruit", null, new String[] { "an apple a day" }, new String[] { "pear", "apple pie and Apple juice" });
        final k pages = new k(false);
        pages.a(pdf);
        onFx(() -> {
            final PdfDecoder2 decoder = new PdfDecoder2();
            decoder.open(pdf, null);
            gui = new JavaFxGUI(new ViewerGUI.DisplayPane(decoder), (id, args) -> commands.add(new Object[] { id, args[0] }), (org.jpedal.display.PageRenderer) pages::getPageImage);
            panel = new SearchOptionsPanel(decoder, gui);
            // The panel is handed back to the GUI after it is built, because the
            // SearchOptionsPanel constructor needs the GUI first.
            gui.panel = panel;
        });
    }

    /**
     * The text is set and the handler fired in the same FX task, so the handler reads the new
     * text.
     */
    private void search(String text) throws Exception {
        onFx(() -> {
            panel.searchText.setText(text);
            new SearchActionHandler(panel).handle(null);
        });
    }

    @Test
    public void searchListsEveryHitAndReportsTheCount() throws Exception {
        // The spaces around the word are trimmed to the single term "apple". Matching ignores case
        // by default, so the count is 1 on page 1 plus "apple" and "Apple" on page 2, giving 3.
        search(" apple ");
        assertArrayEquals(new String[] { "apple" }, panel.searchTerms);
        assertTrue(panel.searchAllPages);
        assertEquals(3, SearchOptionsPanel.getResultCount(panel));
        onFx(() -> new StatusLabelUpdater(new SearchPane(panel)).run());
        assertEquals(" 3", panel.searchStatus.getText());
        onFx(() -> new PageLabelUpdater(new SearchPane(panel), 2).run());
        // PageLabelUpdater with 2 appends " 2" to the count status " 3".
        assertEquals(" 3 2", panel.searchStatus.getText());

        onFx(() -> {
            SearchOptionsPanel.getCaseSensitiveBox(panel).setSelected(true);
            SearchOptionsPanel.getSinglePageBox(panel).setSelected(true);
            SearchOptionsPanel.getSearchModeBox(panel).setValue("words");
        });
        // With case sensitivity, current page only and words mode on page 2, the text splits into
        // "Apple" and "kiwi". Only "Apple" on page 2 matches, so the count is 1.
        panel.pageState.setCurrentPage(2);
        search("Apple kiwi");
        assertEquals(2, panel.searchType);
        assertArrayEquals(new String[] { "Apple", "kiwi" }, panel.searchTerms);
        assertEquals(1, SearchOptionsPanel.getResultCount(panel));

        // While searching is flagged, a new search action stops the running search: it sets
        // stopRequested and clears searching.
        panel.searching = true;
        search("apple");
        assertTrue(panel.stopRequested);
        assertFalse(panel.searching);
    }

    @Test
    public void choosingAResultShowsItsPageWithItsHighlight() throws Exception {
        search("apple");
        // The hits are ordered 0 on page 1, then 1 and 2 on page 2. Moving the selection from -1
        // to 1 therefore goes to page 2 and highlights one area there.
        onFx(() -> new ViewChangeListener(panel).changed(null, -1, 1));
        assertEquals(2, panel.pageState.getCurrentPage());
        assertEquals(2, panel.decoder.getPageNumber());
        assertTrue(gui.getStatusText().endsWith(" 2"));
        assertEquals(1, panel.decoder.getHighlights().getHighlightedAreas(2).length);
        onFx(() -> {
            // Pixel (70, 16) falls inside the second line's first word at scale 1. The image x of
            // 70 is page x 80, just after the text start at 72, and that line's baseline of 700
            // lies 20 units below the crop top at 720. A tinted pixel has more blue than red.
            final int shown = ((ImageView) panel.decoder.getChildren().get(0)).getImage().getPixelReader().getArgb(70, 16);
            assertTrue((shown & 0xff) > (shown >> 16 & 0xff)); // "apple" of the second line is tinted
        });
        // After navigating to a result, back is enabled and forward is not.
        assertFalse(gui.getNavigationButtons().back.isDisabled());
        assertTrue(gui.getNavigationButtons().forward.isDisabled());

        onFx(() -> SearchOptionsPanel.getHighlightAllBox(panel).setSelected(true));
        search("apple");
        // The highlights are cleared by hand so the following assertions see only what the
        // selection adds. With highlight all on, selecting hit 0 marks every hit: 1 area on page 1
        // and 2 on page 2.
        panel.decoder.getHighlights().clear();
        onFx(() -> new ViewChangeListener(panel).changed(null, 1, 0));
        assertEquals(1, panel.pageState.getCurrentPage());
        assertEquals(1, panel.decoder.getHighlights().getHighlightedAreas(1).length);
        assertEquals(2, panel.decoder.getHighlights().getHighlightedAreas(2).length);
    }

    @Test
    public void toggleShowsAndHidesTheOptions() throws Exception {
        final ToggleLabelHandler toggle = new ToggleLabelHandler(panel);
        onFx(() -> toggle.handle(null));
        assertTrue(SearchOptionsPanel.getOptionsPane(panel).isVisible());
        onFx(() -> toggle.handle(null));
        assertFalse(SearchOptionsPanel.getOptionsPane(panel).isVisible());
    }

    @Test
    public void scrollingPreviewsThePageAndReleasingGoesThere() throws Exception {
        final ScrollPageHandler[] handler = new ScrollPageHandler[1];
        onFx(() -> {
            handler[0] = new ScrollPageHandler(gui, new ScrollBar());
            // The scroll bar moving from 0 to 1 means the second page, so displayPage previews
            // page 2. Releasing then sends command 56 with "2" and hides the preview.
            handler[0].changed(null, 0, 1);
            handler[0].displayPage();
        });
        assertNotNull(handler[0].pageImage);
        assertTrue(gui.getDisplayPane().isPreviewShown());
        assertEquals(2, gui.getDisplayPane().getPreviewPage());
        onFx(() -> handler[0].handle(null));
        assertEquals(1, commands.size());
        assertArrayEquals(new Object[] { 56, "2" }, commands.get(0));
        assertFalse(gui.getDisplayPane().isPreviewShown());
    }
}
