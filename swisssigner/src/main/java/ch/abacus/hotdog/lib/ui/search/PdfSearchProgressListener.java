/*
 * Callbacks for the start of a search, each found item and the end; the panel's pageProcessed
 * throws InterruptedException to stop at its result cap.
 */
package ch.abacus.hotdog.lib.ui.search;

import ch.abacus.lib.util.report.preview.PreviewSearchItem;

public interface PdfSearchProgressListener {
	
	public void startSearch();
	public void pageProcessed(PreviewSearchItem item) throws InterruptedException;
	public void endSearch();

}
