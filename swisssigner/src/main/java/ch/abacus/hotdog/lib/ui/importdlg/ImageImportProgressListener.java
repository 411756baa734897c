package ch.abacus.hotdog.lib.ui.importdlg;

import java.io.File;

/**
 * Called once per page during conversion. The multi-page report passes zero-based page numbers,
 * and the single-page report passes 1 of 1.
 */
public interface ImageImportProgressListener {
    /**
     * Callback when the conversion algorithm has "imported" the page.
     * 
     * @param inputFile file that is being converted
     * @param outputFile pdf output file
     * @param currentPageNumber current page
     * @param totalPages total page count
     */
    void importedPage(File inputFile, File outputFile, int currentPageNumber, int totalPages);
}
