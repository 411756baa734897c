/*
 * Provides the search side panel: it runs a PdfSearchThread for a query, streams each hit into a
 * PdfSearchModel shown in a table, and turns a click on a row into navigation in the viewer.
 * search builds the SearchOptions and passes the tokenized terms to the shared cell renderer for
 * highlighting. It also registers a progress listener that clears the model, appends hits, reports
 * percent progress and stops past MAX_SEARCH_RESULTS. A running search is stopped before a new one
 * starts, when another catalog is chosen, on close, and on document open, close or exit events.
 * setActive shows or hides the panel through the nearest PreviewSplitPane ancestor.
 */
package ch.abacus.hotdog.lib.ui.search;

import ch.abacus.hotdog.lib.GlobalStatusHolder;
import ch.abacus.hotdog.lib.request.PdfProgressEvent;
import ch.abacus.hotdog.lib.ui.Colors;
import ch.abacus.hotdog.lib.ui.JPanelEx;
import ch.abacus.hotdog.lib.ui.OSXPolish;
import ch.abacus.hotdog.lib.ui.PreviewScrollPane;
import ch.abacus.hotdog.lib.ui.PreviewSplitPane;
import ch.abacus.hotdog.lib.ui.VerticalFlowLayout2;
import ch.abacus.hotdog.lib.ui.catalog.PdfCatalogInterface;
import ch.abacus.lib.util.MenuTools;
import ch.abacus.lib.util.NlsMap;
import ch.abacus.lib.util.report.PdfSearchUtils;
import ch.abacus.lib.util.report.pdf.PdfBookmarkLocatorInterface;
import ch.abacus.lib.util.report.pdf.PdfListenerInterface;
import ch.abacus.lib.util.report.pdf.PdfNativeInterface;
import ch.abacus.lib.util.report.pdf.PdfPageNavigationInterface;
import ch.abacus.lib.util.report.pdf.PdfSelectionInterface;
import ch.abacus.lib.util.report.pdf.PreviewListener;
import ch.abacus.lib.util.report.pdf.action.PdfBasicAction;
import ch.abacus.lib.util.report.preview.PreviewSearchItem;
import ch.abacus.lib.util.report.preview.PreviewSearchModelInterface;
import ch.abacus.lib.util.report.preview.SearchOptions;
import ch.abacus.lib.util.system.OperatingSystem;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.TableColumnModel;
import javax.swing.tree.DefaultMutableTreeNode;

public class PdfSearchPanel extends JPanelEx
		implements PreviewListener, PdfSearchPanelInterface {

	private PreviewSplitPane splitter;
	/**
	 * The check runs after each add, so once the model holds more than this many rows a warning
	 * row is appended and the table ends with 10,002 rows.
	 */
	private static final int MAX_SEARCH_RESULTS = 10000;
	
	private PdfPageNavigationInterface navigationInterface;
	private PdfSelectionInterface selectionInterface;
	private PdfCatalogInterface catalogInterface;
	private PdfNativeInterface nativeInterface;
	private PdfListenerInterface listenerInterface;
	private PdfBookmarkLocatorInterface<DefaultMutableTreeNode> locatorInterface;

	private JTable table;
	private NlsMap nlsMap;
	private PdfSearchModel previewSearchModel;
	private PdfSearchThread searchThread;
	private boolean searchVisible = false;
	/**
	 * Serves both as the id of the catalog registered in the constructor and as the action command
	 * meaning this panel is selected; any other command stops the search.
	 */
	public static final String CATALOG_ID = "search";
	
	private PdfSearchResultsCellRenderer cellRenderer = new PdfSearchResultsCellRenderer();

	/**
	 * Constructor for PdfSearchPanel.
	 */
	public PdfSearchPanel(PdfSelectionInterface selectionInterface,
			PdfCatalogInterface catalogInterface,
			PdfPageNavigationInterface navigationInterface,
			PdfNativeInterface nativeInterface,
			PdfListenerInterface listenerInterface,
			PdfBookmarkLocatorInterface locatorInterface) {

		OSXPolish.installPanel(this);
		
		this.selectionInterface = selectionInterface;
		this.navigationInterface = navigationInterface;
		this.nativeInterface = nativeInterface;
		this.locatorInterface = locatorInterface;
		this.listenerInterface = listenerInterface;
		this.catalogInterface = catalogInterface;
		
		listenerInterface.addPreviewListener(this);

		initUI();

		// initUI must run first because it loads nlsMap, which supplies this caption.
		catalogInterface.addCatalog(PdfSearchPanel.CATALOG_ID, MenuTools.parseCaption(this.nlsMap.getText("search")), "", this);
		catalogInterface.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent event) {
				// stop active search when catalog is changed
				if (!event.getActionCommand().equals(PdfSearchPanel.CATALOG_ID)) {
					stopThread();
				}
			}
		});
	}
	
	private void initUI() {
		// Det hier gir oss tomrom rundt komponentene
		setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		
		nlsMap = GlobalStatusHolder.instance.getNlsMap(GlobalStatusHolder.NlsType.PreviewSearchPane);

		JPanel panOptions = new JPanel();
		OSXPolish.installPanel(panOptions);
		
		panOptions.setLayout(new VerticalFlowLayout2());
		setLayout(new BorderLayout());
		add(panOptions, BorderLayout.NORTH);

		JPanel panel = new JPanel();
		OSXPolish.installPanel(panel);
		
		panel.setLayout(new BorderLayout(2, 0));

		if (!OperatingSystem.isMac()) {
			JLabel lblSearchText = new JLabel(nlsMap.getText("search text"));
			panel.add(lblSearchText, BorderLayout.WEST);
		}
				
		panel = new JPanel();
		panel.setLayout(new BorderLayout());

		// Here the table starts
		previewSearchModel = new PdfSearchModel();
		table = new JTable();
		table.setModel(previewSearchModel);
		// Auto-resize is off, so the text column's width is set by hand in the scroll pane's
		// resize handler below.
		table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		table.setGridColor(Colors.GRID_LINE_COLOR);
		setTableCellRenderer(new String[]{""});
		table.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		table.addMouseListener(
			new MouseAdapter() {
				// Document hits (position 0) jump to the page and highlight the hit rectangle, and
				// bookmark hits (position 1) select and open the tree node; comment and warning
				// rows do nothing.
				public void mouseClicked(MouseEvent e) {
					int selectedRow = table.getSelectedRow();
					if (selectedRow == -1) {
						return;
					}
					PreviewSearchModelInterface model = (PreviewSearchModelInterface)table.getModel();
					switch (model.getPosition(selectedRow)) {
						case 0: // document
							int page = model.getSelectedPage(selectedRow);
							navigationInterface.select(page);
							Rectangle highlightRange = (Rectangle)model.getSelectedLocator(selectedRow);
							selectionInterface.clearSelection();
							if (highlightRange != null) {
								selectionInterface.highlightArea(page, highlightRange);
							}
							break;
						case 1: // bookmarks
							locatorInterface.setSelectedPath(((DefaultMutableTreeNode)model.getSelectedLocator(selectedRow)));
							locatorInterface.gotoLocation(((DefaultMutableTreeNode)model.getSelectedLocator(selectedRow)));
							break;
					}
				}
			}
		);
		table.getTableHeader().doLayout();
		table.setBorder(BorderFactory.createEmptyBorder());
		
		final PreviewScrollPane scrollPane = new PreviewScrollPane(table);
		scrollPane.setBorder(BorderFactory.createEmptyBorder());
		scrollPane.addComponentListener(
			new ComponentAdapter() {
				// Stretches the text column to fill the viewport: with a 300-pixel viewport and a
				// 50-pixel page column, column 1 gets a preferred width of 250.
				public void componentResized(ComponentEvent e) {
					TableColumnModel columnModel = table.getColumnModel();
					if (columnModel.getColumnCount() == 2) {
						columnModel.getColumn(1).setPreferredWidth(scrollPane.getViewport().getWidth() - columnModel.getColumn(0).getWidth());
					}
				}
			}
		);
		
		panel.add(scrollPane, BorderLayout.CENTER);

		add(panel, BorderLayout.CENTER);

	}
	
	/**
	 * Walks up the parent chain to the first PreviewSplitPane and caches it; while the panel is
	 * not inside one, the result stays null and the walk is retried on the next call.
	 */
	private PreviewSplitPane findSplitter() {
		if (splitter == null) {
			Component c = this;
			while (c != null && !(c instanceof PreviewSplitPane)) {
				c = c.getParent();
			}
			splitter = (PreviewSplitPane)c;
		}
		return splitter;
	}

	public void setActive(boolean state) {
		// The flag is stored even when no splitter is found, so isActive reports the request
		// rather than what is shown.
		searchVisible = state;
		findSplitter();
		if (splitter == null) {
			return;
		}
		splitter.setVisibleMode(state ? PreviewSplitPane.SplitPaneMode.Both : PreviewSplitPane.SplitPaneMode.Left);
		if (state) {
			catalogInterface.selectCatalog(CATALOG_ID, true);
			splitter.maximize();
		}
	}

	public boolean isActive() {
		return searchVisible;
	}
	
	/**
	 * Sets the table's column renderers.
	 */
	private void setTableCellRenderer(String[] text) {
		TableColumnModel columnModel = table.getColumnModel();
		columnModel.getColumn(0).setCellRenderer(cellRenderer);
		columnModel.getColumn(1).setCellRenderer(cellRenderer);
		columnModel.getColumn(0).setPreferredWidth(50);
		cellRenderer.setSearchText(text);
	}


	public void close() {
		stopThread();
	}

	public void search(String text, boolean forward, boolean caseSensitive, boolean wholeWords, boolean searchInBookmarks) {
		// The previous search is stopped and waited for first, so its listener cannot add rows
		// after the new search clears the model; a null text therefore only stops the running
		// search and keeps the old results.
		catalogInterface.selectCatalog(CATALOG_ID, true);
		stopThread();
		if (text == null) {
			return;
		}

		SearchOptions searchOptions = new SearchOptions();
		// The whole document is searched from page 1 to the last page, and comments are always
		// included; only case, whole words and bookmarks follow the caller.
		searchOptions.setPageStart(1);
		searchOptions.setPageEnd(navigationInterface.getPageCount());
		searchOptions.setIgnoreCase(!caseSensitive);
		searchOptions.setSearchInBookmarks(searchInBookmarks);
		searchOptions.setSearchInComments(true);
		searchOptions.setWholeWords(wholeWords);
		// The text is split into terms once here, and the same terms drive both the search and the
		// renderer's highlighting.
		searchOptions.setText(PdfSearchUtils.tokenizeSearchText(text, searchOptions.isIgnoreCase(), true));

		setTableCellRenderer(searchOptions.getText());

		searchThread = new PdfSearchThread(nativeInterface, navigationInterface, locatorInterface, searchOptions);
		searchThread.addSearchProgressListener(
			new PdfSearchProgressListener() {
				public void startSearch() {
					previewSearchModel.clear();
				}
				// Each hit is appended and reported as progress: a hit on page 3 of 12 reports
				// (100 * 3) / 12 = 25 percent.
				public void pageProcessed(PreviewSearchItem item) throws InterruptedException {
					previewSearchModel.addData(item);
					listenerInterface.getNotifications().userAction(new PdfProgressEvent(
							(100 * item.getPage()) / navigationInterface.getPageCount(),
							String.valueOf(item.getPage())
							));
					// The warning row is added before throwing the InterruptedException that
					// pageProcessed declares, which ends the search past the cap.
					if (previewSearchModel.getRowCount() > MAX_SEARCH_RESULTS) {
						// position 3: warning row
						previewSearchModel.addData(new PreviewSearchItem(0, "", null, 3));
						throw new InterruptedException();
					}
				}
				public void endSearch() {
					listenerInterface.getNotifications().userAction(new PdfProgressEvent(100, ""));
				}
			}
		);
		searchThread.start();
	}

	private void stopThread() {
		// Interrupts the running thread and blocks the caller until it has ended; an interruption
		// of the caller during join is ignored.
		if (searchThread != null && searchThread.isAlive()) {
			searchThread.interrupt();
			try {
				searchThread.join();
			} catch (InterruptedException ie) { }
		}
	}
	
	public static class PreviewCheckBox extends JCheckBox {
		/**
		 * Constructor for PreviewCheckBox.
		 */
		public PreviewCheckBox(String text) {
			MenuTools.parseCaption(this, text);
		}
	}
	
	public static class PreviewRadioButton extends JRadioButton {
		/**
		 * Constructor for PreviewRadioButton.
		 */
		public PreviewRadioButton(String text) {
			MenuTools.parseCaption(this, text);
		}
	}
	
	/**
	 * Starting disables the panel, Closing and Exiting stop any search and disable it, and Opened
	 * and OpenedDocument stop the previous document's search and enable it; other actions change
	 * nothing.
	 */
	public void actionOccured(PdfBasicAction action) {
		switch (action.getAction()) {
			case Starting:
				setEnabled(false);
				break;
			case Closing:			
			case Exiting:
				stopThread();
				setEnabled(false);
				break;
			case Opened:
			case OpenedDocument:
				stopThread();
				setEnabled(true);
				break;
		}
	}

}
