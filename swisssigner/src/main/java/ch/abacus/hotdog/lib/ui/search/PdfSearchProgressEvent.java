/*
 * Pairs a search model with a page number; both are set once in the constructor and only read
 * afterwards.
 */
package ch.abacus.hotdog.lib.ui.search;

public class PdfSearchProgressEvent {
	
	private PdfSearchModel model;
	private int page;
	
	public PdfSearchProgressEvent(PdfSearchModel model, int page) {
		this.model = model;
		this.page = page;
	}

	public PdfSearchModel getModel() {
		return model;
	}

	public int getPage() {
		return page;
	}

}
