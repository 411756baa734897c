// Stand-in for org.jpedal.examples.viewer.gui.swing.SearchWindow of the PDF viewer library (outside code): the Swing
// search window. Its search finds the terms with PdfGrouping (text from Apache PDFBox).
package org.jpedal.examples.viewer.gui.swing;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.jpedal.DecoderPanel;
import org.jpedal.examples.viewer.gui.generic.ButtonControl;
import org.jpedal.exception.PdfException;
import org.jpedal.grouping.PdfGrouping;
import org.jpedal.objects.PdfData;

public class SearchWindow extends JPanel {
    public DecoderPanel decoder;
    public Gui gui;
    public final PageValues pageValues = new PageValues();
    public final ResultsList resultsList = new ResultsList();
    public DefaultListModel resultsModel = new DefaultListModel();
    public final Map<Integer, Object> resultPages = new HashMap<Integer, Object>(), resultAreas = new HashMap<Integer, Object>();
    /** areas {x, y, w, h} to search in, by page; null to search whole pages */
    public Map<Integer, int[][]> pageAreas;
    public final JLabel statusLabel = new JLabel(), toggleLabel = new JLabel();
    public final JPanel togglePanel = new JPanel(), contentPanel = new JPanel();
    public final JCheckBox flag1Box = new JCheckBox(), flag2Box = new JCheckBox(), flag8Box = new JCheckBox(), flag32Box = new JCheckBox(),
            flag64Box = new JCheckBox(), highlightAllBox = new JCheckBox(), allPagesBox = new JCheckBox("", true);
    public final JTextField searchText = new JTextField();
    public final JComboBox searchModeCombo = new JComboBox(new String[] { "phrase", "words" });
    public final JButton searchButton = new JButton();
    public String[] searchTerms;
    public int searchTypes, viewMode, totalCount;
    public boolean hiResDisplay, reuseResults, currentPageOnly, stopAtFirstResult;
    public volatile boolean isSearching;

    public SearchWindow(DecoderPanel decoder, Gui gui) {
        this.decoder = decoder;
        this.gui = gui;
    }

    /** starts a new search: results are cleared and pages may be searched until the search is stopped */
    public void startSearch() {
        isSearching = true;
        totalCount = 0;
        resultPages.clear();
        resultAreas.clear();
    }

    /** searches a page, adding its hits to the list; false once the search is stopped */
    public boolean renderPage(int page, int viewMode, DefaultListModel pages) throws PdfException {
        return renderArea(page, Integer.MIN_VALUE, Integer.MIN_VALUE, Integer.MAX_VALUE, Integer.MAX_VALUE, viewMode, pages);
    }

    /** searches an area of a page, given by two corners, adding its hits to the list; false once the search is stopped */
    public boolean renderArea(int page, int x1, int y1, int x2, int y2, int viewMode, DefaultListModel pages) throws PdfException {
        final PdfGrouping grouping = new PdfGrouping(new PdfData(decoder.getDocument(), page), null, true);
        for (String term : searchTerms) {
            final List<int[]> found = grouping.findText(term, searchTypes);
            for (int[] a : found) {
                if (a[0] < Math.min(x1, x2) || a[0] + a[2] > Math.max(x1, x2) || a[1] < Math.min(y1, y2) || a[1] + a[3] > Math.max(y1, y2))
                    continue;
                resultPages.put(totalCount, page);
                resultAreas.put(totalCount, a);
                pages.addElement(term);
                totalCount++;
            }
        }
        return isSearching;
    }

    /** the page shown and the number of pages */
    public class PageValues {
        private int currentPage = 1;

        public int getCurrentPage() {
            return currentPage;
        }

        public void setCurrentPage(int page) {
            currentPage = page;
        }

        public int getPageCount() {
            return decoder.getPageCount();
        }
    }

    /** the list of hits */
    public static class ResultsList extends JList {
        public int getResultCount() {
            return getModel().getSize();
        }
    }

    /** what the search window asks of the viewer */
    public interface Gui {
        float getScaling();

        void setResults(JList results);

        void setStatusMessage(String message);

        void updatePageView();

        Buttons getButtons();
    }

    public interface Buttons {
        ButtonControl getButton(int type);

        void setBackNavigationEnabled(boolean enabled);

        void setForwardNavigationEnabled(boolean enabled);
    }
}
