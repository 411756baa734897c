/*
 * Renders a generated document page by page and reports progress to registered listeners at
 * document start, at each page's start and end, and at document end. render records the page count
 * and resets the page index, then calls beginDocument, renderPage for each page and endDocument,
 * which runs in a finally block. For each page, renderPage calls beginPage, asks the subclass for
 * a page renderer through makePageRenderer, runs generatePage and then endPage. Subclasses plug in
 * through makePageRenderer and the ll* hooks, which do nothing by default. The error flag is
 * cleared when a render starts and set when a page throws.
 */
package com.ixleza.pdfdoc.generating.rendering;

import com.ixleza.pdfdoc.BasePage;
import com.ixleza.pdfdoc.generating.PdfGeneratedDocument;

import java.util.Collection;

import javax.swing.event.EventListenerList;

/**
 * This abstract class provides the shared elements of a PDF renderer. It is not useful by itself.
 *
 */
public abstract class DocumentRenderer {
	
	///////////////////////////////////////////////////////
	// Fields
	//
	
	private EventListenerList _listeners = new EventListenerList();
	/**
	 * Set to true only when a page throws, so an llEndDoc override can check it, because
	 * endDocument still runs in the finally block.
	 */
	private boolean _errorOccurred;
	/**
	 * Page total and zero-based current page index for the render call in progress; the progress
	 * events read them.
	 */
	private int m_pNumPages = 0;
	private int m_pPageIndex = 0;

	///////////////////////////////////////////////////////
	// Methods
	//
	
	protected void fireDocumentProgress(RenderProgressEvent event) {
		Object[] listeners = _listeners.getListenerList();
		// If a listener throws, the listeners not yet reached are skipped and the exception
		// reaches the caller.
		try {
			// EventListenerList stores entries as (class, listener) pairs, so stepping back by two
			// visits the listeners from last added to first, with the listener at i+1.
			for (int i = listeners.length - 2; i >= 0; i -= 2) {
				if (listeners[i] == RenderProgressEventListener.class) {
					((RenderProgressEventListener)listeners[i+1]).renderProgressOccurred(event);
				}
			}
		} catch (RuntimeException ex) {
			throw ex;
		}
	}

	public final void addDocumentProgressListener(RenderProgressEventListener listener) {
		_listeners.add(RenderProgressEventListener.class,listener);
	}

	public final void removeDocumentProgressListener(RenderProgressEventListener listener) {
		_listeners.remove(RenderProgressEventListener.class,listener);
	}
	
	protected final boolean getErrorOccurred() { return _errorOccurred; }
	protected final void setErrorOccurred(boolean value) { _errorOccurred = value; }
	
	private void beginDocument (PdfGeneratedDocument document) {
		setErrorOccurred(false);
		fireDocumentProgress(new RenderProgressEvent(this,m_pPageIndex,m_pNumPages, strings[6]));
		llBeginDoc(document);
	}

	private void endDocument (PdfGeneratedDocument document) {
		// Reports the index equal to the total to mark completion; for 3 pages the event carries 3
		// of 3.
		fireDocumentProgress(new RenderProgressEvent(this, m_pNumPages, m_pNumPages,strings[3]));
		llEndDoc(document);
	}
	
	
	
	/**
	 * Render the whole document object
	 */
	public void render(PdfGeneratedDocument document) {
		 render(document, document.getPages());
	}
	
	public void render(PdfGeneratedDocument document, Collection<BasePage> pages) {
		try {
			m_pNumPages = pages.size();
			m_pPageIndex = 0;
			// With no pages, the begin and end hooks are never called, and listeners get a single
			// 1-of-1 event as completion.
			if (m_pNumPages == 0) {
				setErrorOccurred(false);
				fireDocumentProgress(new RenderProgressEvent(this,1,1, strings[0]));
				return;
			}
		} catch (RuntimeException ex) {
			throw ex;
		}
		
		
		// This call sits outside the try, so if beginDocument throws, endDocument is not run.
		beginDocument(document);
		try {
			for (BasePage page : pages) {
				renderPage(document, page);
				// The index is advanced only after endPage, so page events report a zero-based
				// index: the first page ends as 0 of the total.
				m_pPageIndex++;
			}
			
		}
		catch (RuntimeException ex) {
			// The flag is set before the finally block runs endDocument, and the exception is
			// rethrown after that.
			setErrorOccurred(true);
			throw ex;
		}	
		finally {
			endDocument(document);
		}
		
		
	}
	
	private void renderPage(PdfGeneratedDocument document, BasePage page) {
		beginPage(document, page);
		// A new page renderer is made for each page.
		PdfPageRenderer renderer = makePageRenderer(document, page);
		generatePage(document, page, renderer);
		endPage(document, page);
	}
	
	private void endPage(PdfGeneratedDocument document, BasePage page) {
		fireDocumentProgress(new RenderProgressEvent(this,m_pPageIndex, m_pNumPages, strings[4] + m_pPageIndex + strings[5]));

		llEndPage(document, page);
	}
	
	protected void llEndPage (PdfGeneratedDocument document, BasePage page) {
		
	}
	
	private void beginPage(PdfGeneratedDocument document, BasePage page) {
		// The index and total come from the document's full page list, not from the collection
		// being rendered, and indexOf gives -1 for a page outside it. When pages 2 and 3 of a
		// 5-page document are rendered, the first page starts as 2 of 5 but ends as 0 of 2.
		int index = document.getPages().indexOf(page);
		fireDocumentProgress(new RenderProgressEvent(this,index, document.getPages().size(), strings[1] + index + strings[2]));

		llBeginPage(document, page);
		
	}
	
	protected void llBeginPage (PdfGeneratedDocument document, BasePage page) {
		
	}

	/**
	 * Render the supplied page with the supplied page renderer
	 */
	private void generatePage(PdfGeneratedDocument document, BasePage page, PdfPageRenderer pageRenderer) {
		llGenerate(document, page, pageRenderer);
	}

	/**
	 * Called once per page, between llBeginPage and llGenerate; its result is passed to
	 * llGenerate.
	 */
	protected abstract PdfPageRenderer makePageRenderer(PdfGeneratedDocument document, BasePage page);

	protected void llBeginDoc(PdfGeneratedDocument document) {};
	protected void llGenerate(PdfGeneratedDocument document, BasePage page, PdfPageRenderer renderer) {};
	protected void llEndDoc(PdfGeneratedDocument document) {};	
	
	
	private static final String[] strings;
	// Decodes the XOR-obfuscated message strings; every string gets at least one character decoded.
	static {
		String[] array = new String[7];
		String string = "";
		int offset = -1;
		decode:
		while (true) {
			int lastOffset = offset;
			char[] charArray = string.toCharArray();
			int charsLength = charArray.length;
			int decodeIndex = 0;
			do {
				int encodeNum;
				switch(decodeIndex % 5) {
				case 0:
					encodeNum = 114;
					break;
				case 1:
					encodeNum = 31;
					break;
				case 2:
					encodeNum = 41;
					break;
				case 3:
					encodeNum = 102;
					break;
				default:
					encodeNum = 94;
					break;
				}
				charArray[decodeIndex] = (char)(charArray[decodeIndex] ^ encodeNum);
				decodeIndex++;
			} while (decodeIndex < charsLength);
			string = (new String(charArray)).intern();
			// Each pass stores the decoded result in the next slot, chosen by the slot filled on
			// the previous pass, and resets the source; the pass after slot 5 fills slot 6 and
			// leaves the loop.
			switch (lastOffset) {
			default:
				array[0] = string;
				string = "";
				offset = 0;
				break;
			case 0:
				array[1] = string;
				string = "";
				offset = 1;
				break;
			case 1:
				array[2] = string;
				string = "";
				offset = 2;
				break;
			case 2:
				array[3] = string;
				string = "";
				offset = 3;
				break;
			case 3:
				array[4] = string;
				string = "";
				offset = 4;
				break;
			case 4:
				array[5] = string;
				string = "";
				offset = 5;
				break;
			case 5:
				array[6] = string;
				break decode;
			}
		}
		strings = array;
	}
}
