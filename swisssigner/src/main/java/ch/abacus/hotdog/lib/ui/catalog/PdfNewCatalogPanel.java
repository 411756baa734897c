/*
 * Catalog switcher. A bottom bar shows the current catalog's name and a drop-down arrow whose
 * popup menu lists one radio item per catalog, and a CardLayout pane above it shows the chosen
 * catalog's container. Choosing a menu item calls selectCatalog, which updates the label, the
 * radio states and the visible card, notifies action listeners with the id, and opens the catalog
 * area. Opening and closing work through the enclosing PreviewSplitPane, which is switched between
 * Both and Left mode, and activation listeners hear only real changes of that mode.
 */
package ch.abacus.hotdog.lib.ui.catalog;

import ch.abacus.hotdog.lib.images.ImageLoader;
import ch.abacus.hotdog.lib.ui.JPanelEx;
import ch.abacus.hotdog.lib.ui.OSXPolish;
import ch.abacus.hotdog.lib.ui.PreviewSplitPane;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButtonMenuItem;

public class PdfNewCatalogPanel extends JPanelEx implements PdfCatalogInterface {

	private HashMap<String, PdfMenuItem> buttonMap = new HashMap<String, PdfMenuItem>();
	private List<ActionListener> listeners = new ArrayList<ActionListener>();
	private List<ActionListener> activationListener = new ArrayList<ActionListener>();
	private JPanelEx panelPane = new JPanelEx( new CardLayout() );
	private JLabel currentCatalog = new JLabel("");
	private JPanelEx buttonPane = new JPanelEx( new FlowLayout(FlowLayout.RIGHT, 6, 3) );
	private String lastActiveId = "<hurz>"; // placeholder until the first catalog has been added

	private JPopupMenu menu = new JPopupMenu();

	/**
	 * Cached by findSplitter; null until a PreviewSplitPane ancestor has been found.
	 */
	private PreviewSplitPane splitter;

	/**
	 * addCatalog overwrites the value with each new id, so this returns the last added id until
	 * selectCatalog is called.
	 */
	public String getSelectedCatalog(){
		return lastActiveId;
	}

	public PdfNewCatalogPanel() {
		super( new BorderLayout() );
		OSXPolish.installPanel(this);
		OSXPolish.installPanel(currentCatalog);
		OSXPolish.installPanel(buttonPane);

		setBorder(BorderFactory.createEmptyBorder());
		buttonPane.setBorder(BorderFactory.createMatteBorder(1, 0, 0, 0, Color.black));


		JLabel label = new JLabel( ImageLoader.getImageIcon("spin_down.gif"));
		label.setText( " " );
		label.setHorizontalTextPosition(JLabel.LEFT);
		label.setBorder(BorderFactory.createMatteBorder(0, 1, 0, 0, Color.DARK_GRAY));

		buttonPane.add( currentCatalog );
		buttonPane.add( label );

		// The popup also opens on the platform popup trigger, and the mouse listeners below open
		// it on any click on the arrow or on the name, always at the arrow label's top-left
		// corner.
		label.setComponentPopupMenu(menu);
		label.addMouseListener( new MouseAdapter(){
			@Override
			public void mouseClicked(MouseEvent e) {
				menu.show(label, 0, 0);
			}
		});

		currentCatalog.addMouseListener(new MouseAdapter(){
			@Override
			public void mouseClicked(MouseEvent e) {
				menu.show(label, 0, 0);
			}
		});

		panelPane.setBorder(BorderFactory.createEmptyBorder());

		add(buttonPane, BorderLayout.SOUTH);
		add(panelPane, BorderLayout.CENTER);

		// Keeps the card area from shrinking below 300 pixels wide.
		panelPane.setMinimumSize(new Dimension(300, -1));
	}

	/**
	 * The id must have been added with addCatalog, or the lookup gives null and getText fails.
	 * Afterwards only the matching menu item stays selected.
	 */
	public void selectCatalog( final String id, final boolean maximize ) {
		PdfMenuItem selectedButton = buttonMap.get( id );

		lastActiveId = id;
		currentCatalog.setText(selectedButton.getText());
		for(PdfMenuItem button : buttonMap.values()) {
			button.setSelected(button == selectedButton);
		}

		((CardLayout) panelPane.getLayout()).show(panelPane, id );

		fireCatalogListeners( id );
		// setActive also caches the splitter that maximize needs, so it has to run first.
		setActive( true );
		if( maximize ) {
			maximize();
		}
	}

	@edu.umd.cs.findbugs.annotations.SuppressWarnings(value={"BC_UNCONFIRMED_CAST"}, justification="Unter Swing ist ein Container immer eine Instanz von JComponent!")
	public void addCatalog(final String id, final String text, final String hint, final Container panel) {
		// Only the first added catalog sets the label, because the last line of this method
		// replaces the placeholder.
		if(lastActiveId.equals("<hurz>")) {
			currentCatalog.setText(text);
		}
		((JComponent) panel).setBorder(BorderFactory.createMatteBorder(0, 1, 0, 1, Color.black));

		PdfMenuItem catalogButton = new PdfMenuItem(id, text);
		catalogButton.setToolTipText(hint);
		catalogButton.addActionListener(buttonPressedListener);
		menu.add(catalogButton);

		// The id becomes the card name that selectCatalog later shows through the CardLayout.
		panelPane.add(id, panel);

		buttonMap.put(id, catalogButton);
		lastActiveId = id;
	}

	@Override
	public void addActionListener( ActionListener listener ) {
		// A listener is registered at most once; adding it again does nothing.
		if( ! listeners.contains( listener ) ) {
			listeners.add( listener );
		}
	}

	@Override
	public void removeActionListener(ActionListener listener ) {
		listeners.remove(listener);
	}

	@Override
	public void addCatalogActivationListener(ActionListener listener) {
		if( ! activationListener.contains( listener ) ) {
			activationListener.add( listener );
		}
	}

	@Override
	public void removeCatalogActivationListener(ActionListener listener) {
		activationListener.remove(listener);
	}

	@Override
	public void setEnabled( String id, boolean enabled) {
		PdfMenuItem button = buttonMap.get(id);
		if(button != null ) {
			button.setEnabled(enabled);
		}
	}

	@Override
	public void setVisible(String id, boolean visible) {
		PdfMenuItem button = buttonMap.get(id);
		if(button != null ) {
			button.setVisible( visible );
		}
	}

	private void fireCatalogListeners( String id ) {
		// Event id 0 with the catalog id as command, so listeners read the selection from
		// getActionCommand.
		ActionEvent e = new ActionEvent( this, 0, id );
		for (ActionListener listener : listeners) {
			listener.actionPerformed( e );
		}
	}

	private void fireCatalogActivationListeners(boolean open) {
		// The event id carries the new state, 1 for active and 0 for inactive, with an empty
		// command.
		ActionEvent e = new ActionEvent(this, open ? 1 : 0, "");
		for (ActionListener listener : activationListener) {
			listener.actionPerformed(e);
		}
	}

	/**
	 * Menu entry that remembers its catalog id so the shared listener can select the right
	 * catalog.
	 */
	protected static class PdfMenuItem extends JRadioButtonMenuItem {


		private String id;

		public PdfMenuItem(String id, String label) {
			super(label);
			this.id = id;
		}

		public String getId() {
			return id;
		}

	}

	private transient ActionListener buttonPressedListener = new ActionListener(){
		@Override
		public void actionPerformed(ActionEvent e) {
			// Only addCatalog registers this listener, and only on PdfMenuItem instances, so the
			// cast holds; a click selects and maximizes.
			PdfMenuItem button = (PdfMenuItem) e.getSource();
			selectCatalog( button.getId(), true );
		}
	};


	/**
	 * Walks up the parent chain to the first PreviewSplitPane and caches it. If none is found, the
	 * field stays null and the walk repeats on the next call.
	 */
	private PreviewSplitPane findSplitter() {
		if(splitter == null) {
			Component c = this;
			while( c != null && ! ( c instanceof PreviewSplitPane ) ) {
				c = c.getParent();
			}
			splitter = (PreviewSplitPane) c;
		}
		return splitter;
	}


	public boolean isActive() {
		findSplitter();
		// Active means the splitter shows both sides; with no splitter the panel counts as
		// inactive.
		return splitter != null && splitter.getVisibleMode() == PreviewSplitPane.SplitPaneMode.Both;
	}

	public void selectNextActive() {
		// HashMap order is unspecified, so the first enabled and visible item found need not be
		// the first one added. If no item qualifies, nothing happens.
		Iterator<Map.Entry<String,PdfMenuItem>> iterator = buttonMap.entrySet().iterator();
		while( iterator.hasNext() ) {
			Map.Entry<String,PdfMenuItem> item = iterator.next();
			if(item.getValue().isEnabled() && item.getValue().isVisible() ) {
				  selectCatalog(item.getKey(), true);
				  setActive( true );
				  break;
			 }
		}
	}

	public void maximize() {
		// Uses the cached splitter without looking it up, so it depends on an earlier findSplitter
		// call, such as the one selectCatalog makes through setActive.
		splitter.maximize();
	}

	/**
	 * Does nothing when there is no enclosing splitter. Example: in mode Left, setActive(true)
	 * switches to Both and fires listeners with id 1; a second identical call fires nothing.
	 */
	public void setActive(boolean active) {
		findSplitter();
		if( splitter == null ) {
			return;
		}
		boolean stateBefore = splitter.getVisibleMode() == PreviewSplitPane.SplitPaneMode.Both;
		splitter.setVisibleMode(active ? PreviewSplitPane.SplitPaneMode.Both : PreviewSplitPane.SplitPaneMode.Left);

		if( active != stateBefore ) {
			fireCatalogActivationListeners(active);
		}
	}


}
