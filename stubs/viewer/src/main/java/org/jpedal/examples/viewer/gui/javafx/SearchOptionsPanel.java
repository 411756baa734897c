// Stand-in for org.jpedal.examples.viewer.gui.javafx.SearchOptionsPanel of the PDF viewer library (outside code):
// the JavaFX search panel. The search finds the terms with PdfGrouping (text from Apache PDFBox).
package org.jpedal.examples.viewer.gui.javafx;

import java.util.HashMap;
import java.util.Map;

import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.ListView;
import javafx.scene.control.TextField;
import javafx.scene.layout.VBox;

import org.jpedal.PdfDecoder2;
import org.jpedal.examples.viewer.gui.JavaFxGUI;
import org.jpedal.exception.PdfException;
import org.jpedal.grouping.PdfGrouping;
import org.jpedal.objects.PdfData;

public class SearchOptionsPanel extends VBox {
    public PdfDecoder2 decoder;
    public JavaFxGUI gui;
    public final Label optionsLabel = new Label(), searchStatus = new Label();
    public final Map<Integer, Object> resultAreas = new HashMap<Integer, Object>(), resultPages = new HashMap<Integer, Object>();
    public final ListView<String> resultsList = new ListView<String>();
    public final Button searchButton = new Button();
    public final TextField searchText = new TextField();
    public final PageState pageState = new PageState();
    public String[] searchTerms;
    public int searchType;
    public boolean searchAllPages = true, searching, stopRequested;

    private final CheckBox wholeWords = new CheckBox(), caseSensitive = new CheckBox(), multiLine = new CheckBox(), highlightAll = new CheckBox(),
            regex = new CheckBox(), wildcard = new CheckBox(), singlePage = new CheckBox();
    private final ComboBox<String> searchMode = new ComboBox<String>();
    private final VBox optionsPane = new VBox(wholeWords, caseSensitive, multiLine, highlightAll, regex, wildcard, singlePage, searchMode);

    public SearchOptionsPanel(PdfDecoder2 decoder, JavaFxGUI gui) {
        this.decoder = decoder;
        this.gui = gui;
        searchMode.getItems().addAll("phrase", "words");
        searchMode.setValue(searchMode.getItems().get(0));
        optionsPane.setVisible(false);
        getChildren().addAll(searchText, searchButton, optionsLabel, optionsPane, resultsList, searchStatus);
    }

    public static CheckBox getWholeWordsBox(SearchOptionsPanel p) { return p.wholeWords; }
    public static CheckBox getCaseSensitiveBox(SearchOptionsPanel p) { return p.caseSensitive; }
    public static CheckBox getMultiLineBox(SearchOptionsPanel p) { return p.multiLine; }
    public static CheckBox getHighlightAllBox(SearchOptionsPanel p) { return p.highlightAll; }
    public static CheckBox getRegexBox(SearchOptionsPanel p) { return p.regex; }
    public static CheckBox getWildcardBox(SearchOptionsPanel p) { return p.wildcard; }
    public static CheckBox getSinglePageBox(SearchOptionsPanel p) { return p.singlePage; }
    public static ComboBox<String> getSearchModeBox(SearchOptionsPanel p) { return p.searchMode; }
    public static VBox getOptionsPane(SearchOptionsPanel p) { return p.optionsPane; }

    public static int getResultCount(SearchOptionsPanel p) {
        return p.resultsList.getItems().size();
    }

    /** searches the terms on all pages or the current one; each hit becomes a result with its page and area */
    public static void startSearch(SearchOptionsPanel p) throws PdfException {
        p.searching = true;
        p.stopRequested = false;
        p.resultsList.getItems().clear();
        p.resultPages.clear();
        p.resultAreas.clear();
        final int first = p.searchAllPages ? 1 : p.pageState.getCurrentPage();
        final int last = p.searchAllPages ? p.decoder.getPageCount() : first;
        for (int page = first; page <= last && !p.stopRequested; page++) {
            final PdfGrouping grouping = new PdfGrouping(new PdfData(p.decoder.getDocument(), page), null, true);
            for (String term : p.searchTerms) {
                for (int[] area : grouping.findText(term, p.searchType)) {
                    final int index = p.resultsList.getItems().size();
                    p.resultPages.put(index, page);
                    p.resultAreas.put(index, area);
                    p.resultsList.getItems().add(term);
                }
            }
        }
        p.searching = false;
    }

    /** the page the viewer shows */
    public static class PageState {
        private int currentPage = 1;

        public int getCurrentPage() {
            return currentPage;
        }

        public void setCurrentPage(int page) {
            currentPage = page;
        }
    }
}
