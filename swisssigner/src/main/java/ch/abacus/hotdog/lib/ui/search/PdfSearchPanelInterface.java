/*
 * Declares the call that starts a PDF text search with its options.
 */
package ch.abacus.hotdog.lib.ui.search;

public interface PdfSearchPanelInterface {
	
	public abstract void search(String text, boolean forward, boolean caseSensitive,
			boolean wholeWords, boolean searchInBookmarks);

}
