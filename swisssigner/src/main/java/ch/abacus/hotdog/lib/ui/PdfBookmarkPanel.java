/*
 * Shows the outline of the open PDF as a tree and keeps the tree and the viewer in step in both
 * directions. actionOccured drives the lifecycle. A checked password clears the tree and rebuilds
 * it from the decoder's outline XML. A page change selects the bookmark whose page range holds
 * that page, and closing the document empties the tree. Choosing a node calls gotoLocation, which
 * moves the viewer. The gotoPage and inTreeSync flags stop each direction from echoing back into
 * the other, and pageLookupTable, keyed by backslash-joined title paths, links nodes to their
 * pages.
 */
package ch.abacus.hotdog.lib.ui;

import ch.abacus.hotdog.lib.GlobalStatusHolder;
import ch.abacus.hotdog.lib.images.ImageLoader;
import ch.abacus.hotdog.lib.ui.catalog.PdfCatalogInterface;
import ch.abacus.lib.util.MenuTools;
import ch.abacus.lib.util.NlsMap;
import ch.abacus.lib.util.report.JMenuItemEx;
import ch.abacus.lib.util.report.PdfSearchUtils;
import ch.abacus.lib.util.report.pdf.PdfBookmarkLocatorInterface;
import ch.abacus.lib.util.report.pdf.PdfListenerInterface;
import ch.abacus.lib.util.report.pdf.PdfNativeInterface;
import ch.abacus.lib.util.report.pdf.PdfPageNavigationInterface;
import ch.abacus.lib.util.report.pdf.PreviewListener;
import ch.abacus.lib.util.report.pdf.action.PdfAction;
import ch.abacus.lib.util.report.pdf.action.PdfBasicAction;
import ch.abacus.lib.util.report.preview.OutlineEntry;
import ch.abacus.lib.util.report.preview.PreviewSearchItem;
import ch.abacus.lib.util.report.preview.SearchOptions;
import ch.abacus.lib.util.system.OperatingSystem;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.StringTokenizer;

import javax.swing.BorderFactory;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

import org.jpedal.PdfDecoder;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Tree of PDF bookmarks. Navigates the PDF document if selected.
 *
 */
public class PdfBookmarkPanel extends JTree implements PreviewListener, PdfBookmarkLocatorInterface<DefaultMutableTreeNode> {
	/**
	 * Id of the only popup entry; searchActionListener switches on it.
	 */
	private static final int MENU_SEARCH = 0;
	/** Catalog Id to be used in the catalog interface*/
	public static final String CATALOG_ID = "bookmark";
	private PdfPageNavigationInterface navigationInterface;
	private PdfNativeInterface nativeObjectInterface;
	/**
	 * Maps each bookmark's path, such as \Chapter\Section, to its entry; getTitleString must build
	 * the same key from a node, and a later bookmark with an identical path replaces the earlier
	 * one here.
	 */
	private HashMap<String, OutlineEntry<DefaultMutableTreeNode>> pageLookupTable = new HashMap<String, OutlineEntry<DefaultMutableTreeNode>>();
	private NlsMap nlsMap;
	private JPopupMenu menu = new JPopupMenu();
	/**
	 * Text that F3 repeats; every searchText call sets it, even one that found nothing.
	 */
	private String lastSearchText = "";
	private DefaultMutableTreeNode top;
	/**
	 * Set once createOutlinePanel has run, even when no outline was read, and reset only by
	 * clearOutline, so the tree is built at most once per document.
	 */
	private boolean doneJob;
	private boolean hasOutline;
	/**
	 * False while gotoLocation moves the viewer, so any moveTreeToPage call made meanwhile returns
	 * at once instead of reselecting a bookmark.
	 */
	private boolean gotoPage = true;
	private PdfCatalogInterface catalogInterface;
	/**
	 * True while moveTreeToPage changes the selection, so the selection listener does not navigate
	 * the viewer back.
	 */
	private boolean inTreeSync = false;
	/**
	 * Previous entry with a valid page during a scan; readChildNodes closes its range when the
	 * next entry with a page appears.
	 */
	private OutlineEntry<DefaultMutableTreeNode> lastScannedEntry;
	/**
	 * Keeps the selection listener from being added again each time a new document's outline is
	 * built.
	 */
	private boolean selectionListenerAdded = false;
	private static final PreviewSearchItem[] emptySearchItems = new PreviewSearchItem[0];

	/**
	 * Creates the bookmark tree, adds it as a catalog to the catalog interface
	 * and registers it at the preview listener interface.
	 * <br>
	 *
	 * @param catalogInterface
	 *            the switching catalog interface
	 * @param navigationInterface
	 *            the interface for moving pages
	 * @param nativeInterface
	 *            the interface for getting the direct native object (pdf
	 *            decoder)
	 * @param previewListenerInterface
	 *            the interface for registering preview listeners
	 */
	public PdfBookmarkPanel(PdfCatalogInterface catalogInterface, PdfPageNavigationInterface navigationInterface,
			PdfNativeInterface nativeInterface, PdfListenerInterface previewListenerInterface) {
		this.setBorder(BorderFactory.createEmptyBorder());
		OSXPolish.installTree(this);
		this.navigationInterface = navigationInterface;
		this.nativeObjectInterface = nativeInterface;
		this.catalogInterface = catalogInterface;
		// From here actionOccured receives the load, page and close events that drive the tree.
		previewListenerInterface.addPreviewListener(this);
		nlsMap = GlobalStatusHolder.instance.getNlsMap(GlobalStatusHolder.NlsType.BookmarkPanel);
		JScrollPane scrollPane = new PreviewScrollPane(this);
		// On Mac the scroll pane gets a full frame; on other systems only the left and right
		// edges.
		if (OperatingSystem.isMac()) {
			scrollPane.setBorder(BorderFactory.createMatteBorder(1, 1, 1, 1, Colors.MATTE_COLOR));
		} else {
			scrollPane.setBorder(BorderFactory.createMatteBorder(0, 1, 0, 1, Colors.MATTE_COLOR));
		}
		catalogInterface.addCatalog(CATALOG_ID, nlsMap.getText("bookmarks"), nlsMap.getText("bookmarks.hint"), scrollPane);
		installAdapters();
		// The tree stays empty and its catalog disabled until a PasswordChecked event builds the
		// outline.
		this.setModel(new DefaultTreeModel(null));
		catalogInterface.setEnabled(CATALOG_ID, false);
	}

	private void installAdapters() {
		// The popup holds a single search entry, handled by searchActionListener under
		// MENU_SEARCH.
		JMenuItemEx menuItem = MenuTools.createMenuItem(searchActionListener, ImageLoader.getImageIcon("glp_search.png"), MENU_SEARCH,
				nlsMap, "search");
		menuItem.setIcon(ImageLoader.getImageIcon("glp_search.png"));
		menu.add(menuItem);
		this.addMouseListener(new MouseAdapter() {
			// The popup trigger comes with the press on Linux and Mac and with the release on
			// Windows.
			@Override
			public void mousePressed(MouseEvent e) {
				mouseReleased(e);
			}

			@Override
			public void mouseReleased(MouseEvent e) {
				if (e.isPopupTrigger()) {
					menu.show((Component) e.getSource(), e.getX(), e.getY());
				}
			}
		});
		this.addKeyListener(new KeyAdapter() {
			@Override
			public void keyPressed(KeyEvent e) {
				// F3 repeats the last search, continuing below the current selection rather than
				// from the top.
				if (e.getSource() == PdfBookmarkPanel.this) {
					switch (e.getKeyCode()) {
					case KeyEvent.VK_F3:
						searchText(lastSearchText, false);
						break;
					default:
						break;
					}
				}
			}
		});
	}

	@Override
	protected void paintComponent(Graphics g) {
		if (OSXPolish.needsPolish()) {
			// When OSXPolish asks for it, the source-list background is painted first so the tree
			// draws over it.
			Border backgroundPainter = (Border) UIManager.getBorder("List.sourceListBackgroundPainter");
			if (backgroundPainter != null) {
				backgroundPainter.paintBorder(this, g, 0, 0, getWidth(), getHeight());
			}
		}
		super.paintComponent(g);
	}

	/**
	 * Walks parents up to the root and reverses the list, giving the root-first path that
	 * setSelectionPath and makeVisible expect.
	 */
	private TreePath getPathFromNode(TreeNode node) {
		ArrayList<TreeNode> list = new ArrayList<TreeNode>();
		while (node != null) {
			list.add(node);
			node = node.getParent();
		}
		Collections.reverse(list);
		return new TreePath(list.toArray());
	}

	/**
	 * Collects the node and all its descendants in depth-first preorder, the order the tree shows
	 * them when expanded; both searches scan this list.
	 */
	private void getNodesAsList(ArrayList<TreeNode> list, DefaultMutableTreeNode node) {
		list.add(node);
		Enumeration children = node.children();
		while (children.hasMoreElements()) {
			getNodesAsList(list, (DefaultMutableTreeNode) children.nextElement());
		}
	}

	/**
	 * Joins user objects from the node up to the root with backslashes, the root's null object
	 * becoming empty: Child under Parent gives Child\, then Parent\Child\, then \Parent\Child\,
	 * and cutting the trailing backslash yields \Parent\Child, the key readChildNodes stored.
	 */
	private String getTitleString(DefaultMutableTreeNode node) {
		String result = "";
		TreeNode n = node;
		while (n != null) {
			if (n instanceof DefaultMutableTreeNode) {
				DefaultMutableTreeNode tn = (DefaultMutableTreeNode) n;
				result = (tn.getUserObject() == null ? "" : tn.getUserObject()) + "\\" + result;
			}
			n = n.getParent();
		}
		if (result.endsWith("\\")) {
			result = result.substring(0, result.length() - 1);
		}
		return result;
	}

	/**
	 * Selects the bookmark whose range from its page to its rangeEnd contains the given page.
	 */
	private void moveTreeToPage(int page) {
		if (!gotoPage) {
			return;
		}
		// If the selected bookmark already points at the viewer's current page, the selection
		// stays, so a bookmark chosen by the user is not swapped for another one on the same page.
		DefaultMutableTreeNode node = (DefaultMutableTreeNode) this.getLastSelectedPathComponent();
		if (node != null) {
			String title = getTitleString(node);
			OutlineEntry<DefaultMutableTreeNode> entry = pageLookupTable.get(title);
			if (entry != null && navigationInterface.getPage() == entry.getPage()) {
				return;
			}
		}
		Iterator iterator = pageLookupTable.values().iterator();
		while (iterator.hasNext()) {
			OutlineEntry<DefaultMutableTreeNode> entry = (OutlineEntry<DefaultMutableTreeNode>) iterator.next();
			// With bookmarks on pages 1, 4 and 9 in a 12-page file, the ranges are 1 to 3, 4 to 8
			// and 9 to 12, so page 6 selects the second bookmark.
			if (page >= entry.getPage() && page <= entry.getRangeEnd()) {
				// The finally block resets inTreeSync even if selecting throws, so later user
				// selections still navigate.
				inTreeSync = true;
				try {
					setSelectedPath(entry.getNode());
				} finally {
					inTreeSync = false;
				}
				break;
			}
		}
	}

	/**
	 * Case-insensitive substring search over the flattened tree, from the top when fromTop and
	 * otherwise from the node after the selection; the first hit is selected and shown, there is
	 * no wrap-around, and with no hit the selection stays.
	 */
	private void searchText(String searchText, boolean fromTop) {
		ArrayList<TreeNode> nodes = new ArrayList<TreeNode>();
		this.getNodesAsList(nodes, top);
		DefaultMutableTreeNode searchNode = (DefaultMutableTreeNode) this.getLastSelectedPathComponent();
		searchNode = fromTop ? top : searchNode == null ? top : searchNode;
		// Adding 1 skips the selected node itself, so repeated F3 presses move on to the next
		// match.
		int position = nodes.indexOf(searchNode) + (fromTop ? 0 : 1);
		if (position == -1) {
			return;
		}
		for (int i = position; i < nodes.size(); i++) {
			DefaultMutableTreeNode node = (DefaultMutableTreeNode) nodes.get(i);
			String theText = (String) node.getUserObject();
			if (theText != null && theText.toLowerCase().contains(searchText.toLowerCase())) {
				setSelectedPath(node);
				gotoLocation(node);
				break;
			}
		}
		lastSearchText = searchText;
	}

	/**
	 * Set the selected node to the given node.
	 *
	 * @param node
	 *            the node
	 */
	public void setSelectedPath(DefaultMutableTreeNode node) {
		TreePath path = getPathFromNode(node);
		setSelectionPath(path);
		makeVisible(path);
	}

	/**
	 * Uses the same start rule as searchText, with page start 1 meaning from the top, but collects
	 * every match from there through PdfSearchUtils; each item carries the node and its title.
	 */
	public PreviewSearchItem[] getAllItems(SearchOptions options) {
		ArrayList<TreeNode> nodes = new ArrayList<TreeNode>();
		this.getNodesAsList(nodes, top);
		DefaultMutableTreeNode searchNode = (DefaultMutableTreeNode) this.getLastSelectedPathComponent();
		searchNode = options.getPageStart() == 1 ? top : searchNode == null ? top : searchNode;
		int position = nodes.indexOf(searchNode) + (options.getPageStart() == 1 ? 0 : 1);
		if (position == -1) {
			return emptySearchItems;
		}
		ArrayList<PreviewSearchItem> result = new ArrayList<PreviewSearchItem>();
		for (int i = position; i < nodes.size(); i++) {
			DefaultMutableTreeNode node = (DefaultMutableTreeNode) nodes.get(i);
			String theText = (String) node.getUserObject();
			if (theText != null && PdfSearchUtils.matches(options, theText)) {
				result.add(new PreviewSearchItem(0, theText, node, 1));
			}
		}
		return (PreviewSearchItem[]) (PreviewSearchItem[]) result.toArray(new PreviewSearchItem[result.size()]);
	}

	/**
	 * Builds tree nodes from outline elements depth-first in document order and records an entry
	 * for each under its path; each entry with a page ends the previous such entry's range one
	 * page before its own.
	 */
	private void readChildNodes(Node rootNode, DefaultMutableTreeNode topNode, String topTitle) {
		NodeList children = rootNode.getChildNodes();
		int childCount = children.getLength();
		for (int i = 0; i < childCount; i++) {
			Node child = children.item(i);
			Element currentElement = (Element) child;
			String title = currentElement.getAttribute("title");
			String page = currentElement.getAttribute("page");
			String rawDest = (String) currentElement.getAttribute("Dest");
			int x = 0, y = 0;
			Point position = null;
			try {
				// An /XYZ destination carries left and top after its name; "[", "]" and blanks
				// separate tokens and null means 0, so "/XYZ 72 700 0]" gives the point (72, 700),
				// cut to whole numbers.
				if (rawDest != null && rawDest.contains("/XYZ")) {
					rawDest = rawDest.substring(rawDest.indexOf("/XYZ") + 4);
					StringTokenizer values = new StringTokenizer(rawDest, "[] ");
					String token = values.nextToken();
					if ("null".equals(token)) {
						x = 0;
					} else {
						x = (int) Double.parseDouble(token);
					}
					token = values.nextToken();
					if ("null".equals(token)) {
						y = 0;
					} else {
						y = (int) Double.parseDouble(token);
					}
					position = new Point(x, y);
				}
				DefaultMutableTreeNode childNode = new DefaultMutableTreeNode(title);
				// -1 marks a page that is missing or not a number; such entries get a node but
				// neither navigate nor end a range.
				int iPage = -1;
				try {
					iPage = Integer.parseInt(page);
				} catch (NumberFormatException nfe) {
					// ignore
				}
				OutlineEntry<DefaultMutableTreeNode> outlineEntry = new OutlineEntry<DefaultMutableTreeNode>(title, iPage, position, childNode);
				pageLookupTable.put(topTitle + "\\" + title, outlineEntry);
				if (iPage != -1) {
					if (lastScannedEntry != null) {
						lastScannedEntry.setRangeEnd(iPage - 1);
					}
					lastScannedEntry = outlineEntry;
				}
				topNode.add(childNode);
				// The children's keys extend this bookmark's path, matching what getTitleString
				// builds for them.
				if (child.hasChildNodes()) {
					readChildNodes(child, childNode, topTitle + "\\" + title);
				}
			} catch (NumberFormatException nfe) {
				// ignore
			}
		}

	}

	/**
	 * Linear scan comparing nodes by identity; returns null for a node without an entry, such as
	 * one whose path key a later bookmark replaced.
	 */
	private OutlineEntry<DefaultMutableTreeNode> findEntry(DefaultMutableTreeNode node) {
		Iterator iterator = pageLookupTable.values().iterator();
		while (iterator.hasNext()) {
			OutlineEntry<DefaultMutableTreeNode> entry = (OutlineEntry<DefaultMutableTreeNode>) iterator.next();
			if (entry.getNode() == node) {
				return entry;
			}
		}
		return null;
	}

	/**
	 * Moves the viewer to the node's page and scrolls to its /XYZ point if it has one; does
	 * nothing when the node has no entry, when its page is -1, or when the viewer already shows
	 * that page.
	 */
	public void gotoLocation(DefaultMutableTreeNode node) {
		gotoPage = false;
		try {
			OutlineEntry<DefaultMutableTreeNode> entry = findEntry(node);
			if (entry == null || navigationInterface.getPage() == entry.getPage()) {
				return;
			}
			if (entry.getPage() != -1) {
				navigationInterface.select(entry.getPage());
				if (entry.getPosition() != null) {
					((PdfDecoder) nativeObjectInterface.getNativeObject()).ensurePointIsVisible(entry.getPosition());
				}
				return;
			}
		} finally {
			gotoPage = true;
		}
	}

	/**
	 * Empties the table and the tree and resets doneJob so the next createOutlinePanel builds
	 * again; top keeps its object but loses its children, so actionOccured disables the catalog if
	 * no new outline follows.
	 */
	private void clearOutline() {
		pageLookupTable.clear();
		this.lastScannedEntry = null;
		this.setModel(new DefaultTreeModel(null));
		if (top != null) {
			top.removeAllChildren();
		}
		this.doneJob = false;
	}

	/**
	 * Returns false when there is no outline document or root node; top is then a fresh empty node
	 * and the model set by clearOutline stays in place.
	 */
	private boolean createOutlinePanel(Document XMLoutline) {
		if (doneJob) {
			return true;
		}
		this.doneJob = true;
		pageLookupTable.clear();
		this.lastScannedEntry = null;
		this.setExpandsSelectedPaths(true);
		top = new DefaultMutableTreeNode();
		if (XMLoutline == null) {
			return false;
		}

		Node rootNode = XMLoutline.getFirstChild();

		if (rootNode == null) {
			return false;
		}

		readChildNodes(rootNode, top, "");
		// The last bookmark with a page runs to the end of the document.
		if (lastScannedEntry != null) {
			lastScannedEntry.setRangeEnd(navigationInterface.getPageCount());
		}
		// The root only collects the bookmarks, so it stays hidden and the top-level entries get
		// handles.
		this.setRootVisible(false);
		this.setShowsRootHandles(true);
		this.setModel(new DefaultTreeModel(top));
		// Single selection, since navigation follows getLastSelectedPathComponent.
		this.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
		if (!selectionListenerAdded) {
			selectionListenerAdded = true;
			addTreeSelectionListener(new TreeSelectionListener() {
				public void valueChanged(TreeSelectionEvent e) {
					if (inTreeSync) {
						return;
					}
					DefaultMutableTreeNode node = (DefaultMutableTreeNode) PdfBookmarkPanel.this.getLastSelectedPathComponent();
					if (node == null) {
						return;
					}
					gotoLocation(node);
				}
			});
		}
		return true;
	}

	/**
	 * Asks for text and searches from the top; cancelling the dialog yields null and does nothing.
	 */
	private transient ActionListener searchActionListener = new ActionListener() {
		public void actionPerformed(ActionEvent e) {
			JMenuItemEx item = (JMenuItemEx) e.getSource();
			switch (item.getId()) {
			case MENU_SEARCH:
				String result = JOptionPane.showInputDialog(PdfBookmarkPanel.this.getParent(), nlsMap.getText("enter search text"), "");
				if (result != null) {
					searchText(result, true);
				}
				break;
			default:
				break;
			}
		}

	};

	@edu.umd.cs.findbugs.annotations.SuppressWarnings(value = { "BC_UNCONFIRMED_CAST" }, justification = "Die Casts d\u00fcrfen gemacht werden, die Instanzen *k\u00f6nnen* nichts anderes sein!")
	public void actionOccured(PdfBasicAction action) {
		// The catalog is enabled first, then the tree is cleared and rebuilt; afterwards it stays
		// enabled only if at least one bookmark was read.
		switch (action.getAction()) {
		case PasswordChecked:
			catalogInterface.setEnabled(CATALOG_ID, true);
			clearOutline();

			if (((PdfDecoder) nativeObjectInterface.getNativeObject()).hasOutline()) {
				createOutlinePanel(((PdfDecoder) nativeObjectInterface.getNativeObject()).getOutlineAsXML());
			}
			catalogInterface.setEnabled(CATALOG_ID, top != null && top.getChildCount() > 0);
			break;
		case PageChanged:
			// Keeps the tree in step with pages changed by other means than the tree.
			moveTreeToPage(((PdfAction) action).getPage());
			break;
		case Closed:
			clearOutline();
			catalogInterface.setEnabled(CATALOG_ID, false);
			break;
		default:
			break;
		}
	}
}
