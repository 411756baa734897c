/*
 * Runs a text search over a PDF on a low-priority daemon thread and reports each hit to registered
 * listeners. run() sends the start event, optionally reports bookmark matches, then walks the
 * pages from pageStart toward pageEnd in either direction. For each page it extracts the words
 * with their boxes, sorts them into reading order and reports matching words with a little
 * neighbouring text. When the loop ends or is interrupted, it decodes the page the navigation
 * interface reports. The end event is sent in a finally block, so listeners receive it even after
 * an interruption or a logged failure.
 */
package ch.abacus.hotdog.lib.ui.search;

import ch.abacus.hotdog.lib.GlobalStatusHolder;
import ch.abacus.lib.util.report.PdfSearchUtils;
import ch.abacus.lib.util.report.pdf.PdfBookmarkLocatorInterface;
import ch.abacus.lib.util.report.pdf.PdfNativeInterface;
import ch.abacus.lib.util.report.pdf.PdfPageNavigationInterface;
import ch.abacus.lib.util.report.preview.PreviewSearchItem;
import ch.abacus.lib.util.report.preview.SearchOptions;

import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Level;

import javax.swing.tree.DefaultMutableTreeNode;

import org.jpedal.PdfDecoder;
import org.jpedal.exception.PdfException;
import org.jpedal.grouping.PdfGroupingAlgorithms;
import org.jpedal.objects.PdfData;
import org.jpedal.objects.PdfPageData;
import org.jpedal.utils.Strip;

public class PdfSearchThread extends Thread
{
	private enum EventType
	{
		Starting, Progressing, Ending
	};

	private SearchOptions searchOptions;
	private PdfPageNavigationInterface navigationInterface;
	private PdfBookmarkLocatorInterface<DefaultMutableTreeNode> locatorInterface;
	private ArrayList<PdfSearchProgressListener> progressListeners = new ArrayList<PdfSearchProgressListener>();
	private PdfDecoder decoder;
	private int totalFindResults = 0;

	/**
	 * Word items created by searchText have position 0, and for those the order is larger y first,
	 * then smaller x. PDF coordinates grow upward, so this gives top-to-bottom, left-to-right
	 * order: (x=50,y=700) sorts before (x=10,y=600) because 600-700 is negative. Other items fall
	 * back to their hash code difference.
	 */
	private Comparator<PreviewSearchItem> wordListComparator = new Comparator<PreviewSearchItem>()
	{
		public int compare(PreviewSearchItem o1, PreviewSearchItem o2)
		{
			if (o1.getPosition() == 0 && o2.getPosition() == 0)
			{
				Rectangle r1 = (Rectangle) o1.getLocator();
				Rectangle r2 = (Rectangle) o2.getLocator();
				int x = (r2.y - r1.y);
				if (x == 0) x = r1.x - r2.x;
				return x;
			}
			return o1.hashCode() - o2.hashCode();
		}
	};

	/**
	 * The native object must be a PdfDecoder, or the cast fails. Because the thread is a daemon,
	 * an unfinished search does not keep the JVM alive.
	 */
	public PdfSearchThread(PdfNativeInterface nativeInterface, PdfPageNavigationInterface navigationInterface,
			PdfBookmarkLocatorInterface locatorInterface, SearchOptions searchOptions)
	{
		this.decoder = (PdfDecoder) nativeInterface.getNativeObject();
		this.navigationInterface = navigationInterface;
		this.locatorInterface = locatorInterface;
		this.searchOptions = searchOptions;
		setPriority(Thread.MIN_PRIORITY);
		setName("PreviewSearchThread");
		setDaemon(true);
	}

	public void addSearchProgressListener(PdfSearchProgressListener progressListener)
	{
		// Duplicates are ignored, and a listener added after start() may miss the Starting event.
		if (!this.progressListeners.contains(progressListener)) this.progressListeners.add(progressListener);
	}

	@SuppressWarnings("unchecked")
	private void searchText(int page, boolean forward) throws PdfException, InterruptedException
	{
		this.decoder.setExtractionMode(PdfDecoder.TEXT);
		try
		{
			this.decoder.decodePageInBackground(page);
		}
		catch (Exception e)
		{
			// Any decoding failure is turned into a PdfException, which aborts the whole page loop
			// in run().
			throw new PdfException();
		}
		if (isInterrupted()) throw new InterruptedException();

		PdfData pdf_text = this.decoder.getPdfBackgroundData();

		PdfGroupingAlgorithms currentGrouping = new PdfGroupingAlgorithms(pdf_text, this.decoder.getPdfPageData(), this.decoder.isXMLExtraction());
		PdfPageData currentPageData = this.decoder.getPdfPageData();
		int x1, y1, x2, y2;

		// Crop box corners in PDF coordinates: y1 is the top edge and y2 the bottom. For example,
		// cropY=0 and height=842 give y1=842 and y2=0.
		x1 = currentPageData.getCropBoxX(page);
		x2 = x1 + currentPageData.getCropBoxWidth(page);
		y2 = currentPageData.getCropBoxY(page);
		y1 = y2 + currentPageData.getCropBoxHeight(page);

		try
		{
			// true breaks the text fragments into single words at the punctuation characters.
			java.util.List list = currentGrouping.extractTextAsWordlist(x1, y1, x2, y2, page, true, " ;:,");

			ArrayList<PreviewSearchItem> wordList = new ArrayList<PreviewSearchItem>();
			if (list != null)
			{
				Iterator wordIterator = list.iterator();

				// The list is flat: each word is followed by four coordinate strings (x1, y1, x2,
				// y2), so each pass consumes five entries. The yield and the interrupt check on
				// every word keep a long page cancellable.
				while (wordIterator.hasNext())
				{
					yield();
					if (isInterrupted()) throw new InterruptedException();
					String word = (String) wordIterator.next();
					word = Strip.convertToText(word, this.decoder.isXMLExtraction());
					int wx1 = (int) Float.parseFloat((String) wordIterator.next());
					int wy1 = (int) Float.parseFloat((String) wordIterator.next());
					int wx2 = (int) Float.parseFloat((String) wordIterator.next());
					int wy2 = (int) Float.parseFloat((String) wordIterator.next());
					// Example: wx1=100, wy1=710, wx2=140, wy2=700 give Rectangle(100,700,40,10).
					// Position 0 marks page words for the comparator and for the context logic
					// below.
					wordList.add(new PreviewSearchItem(page, word, new Rectangle(wx1, wy2, wx2 - wx1,
							Math.abs(wy1 - wy2)), 0));
				}
			}

			// Sorting makes i-1 and i+1 the neighbouring words in reading order, which the context
			// logic relies on.
			Collections.sort(wordList, this.wordListComparator);

			// The previous word as extracted, before a hit's text is replaced by its context.
			String previousText = "";
			for (int i = 0; i < wordList.size(); i++)
			{
				PreviewSearchItem item = wordList.get(i);
				String text = item.getText();
				if (PdfSearchUtils.matches(this.searchOptions, text))
				{
					String before = "";
					String after = "";
					if (i > 0)
					{
						PreviewSearchItem itemBefore = wordList.get(i - 1);
						if (itemBefore.getPosition() == 0)
						{
							before = previousText;
							// Only the last 10 characters of the previous word are kept, so
							// "documentation" becomes "umentation". The following word is used
							// whole.
							if (before.length() > 10) before = before.substring(before.length() - 10);
						}
					}

					if (i + 1 < wordList.size())
					{
						PreviewSearchItem itemAfter = wordList.get(i + 1);
						if (itemAfter.getPosition() == 0)
						{
							after = itemAfter.getText();
						}
					}

					// A hit's text becomes "before word after". A hit with no neighbours reads "
					// word ", with a leading and a trailing space.
					if (item.getPosition() == 0) item.setText(before + " " + item.getText() + " " + after);
					addSearchResult(item);
				}
				previousText = text;
			}
			// Releases the decoder's per-page object data before the next page is decoded.
			this.decoder.flushObjectValues(false);
		}
		catch (PdfException pdf)
		{
			// A failed word extraction is only logged, and the search goes on with the next page.
			GlobalStatusHolder.instance.getLogger().log(Level.WARNING, "", pdf);
		}
	}

	private void searchBookmarks() throws InterruptedException
	{
		// Matching is done by the locator, and each returned item is reported before any page hit.
		PreviewSearchItem[] items = this.locatorInterface.getAllItems(this.searchOptions);
		for (PreviewSearchItem item : items)
		{
			addSearchResult(item);
		}
	}

	// TODO: implement comment search
	private void searchComments()
	{

	}

	private void addSearchResult(PreviewSearchItem item) throws InterruptedException
	{
		this.totalFindResults++;
		fireProgressListeners(EventType.Progressing, item);
	}

	private void fireProgressListeners(EventType type, PreviewSearchItem item) throws InterruptedException
	{
		for (PdfSearchProgressListener listener : this.progressListeners)
		{
			switch (type)
			{
			case Starting:
				listener.startSearch();
				break;
			case Progressing:
				listener.pageProcessed(item);
				break;
			case Ending:
				listener.endSearch();
				break;
			}
		}
	}

	@Override
	public void run()
	{
		try
		{
			fireProgressListeners(EventType.Starting, null);
			try
			{
				this.totalFindResults = 0;
				try
				{
					try
					{
						if (this.searchOptions.isSearchInBookmarks()) searchBookmarks();
						if (this.searchOptions.isSearchInComments()) searchComments();
						// Equal start and end take the backward branch, which still searches that
						// single page. For example, start=5 and end=2 search pages 5, 4, 3, 2.
						if (this.searchOptions.getPageStart() < this.searchOptions.getPageEnd())
						{
							for (int i = this.searchOptions.getPageStart(); i <= this.searchOptions.getPageEnd(); i++)
							{
								searchText(i, true); // Search Forward
							}
						}
						else
						{
							for (int i = this.searchOptions.getPageStart(); i >= this.searchOptions.getPageEnd(); i--)
							{
								searchText(i, false); // Search Backward
							}
						}
					}
					catch (InterruptedException ie)
					{
					}
					this.decoder.decodePage(this.navigationInterface.getPage());
				}
				catch (PdfException ee)
				{
					GlobalStatusHolder.instance.getLogger().log(Level.WARNING, "", ee);
				}
				catch (Exception ex)
				{
					GlobalStatusHolder.instance.getLogger().log(Level.WARNING, "", ex);
				} // Catch any
			}
			finally
			{
				fireProgressListeners(EventType.Ending, null);
			}
		}
		catch (InterruptedException ie)
		{
		}
	}
}
