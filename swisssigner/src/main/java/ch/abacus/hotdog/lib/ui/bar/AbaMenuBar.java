/*
 * A toolbar that also fills the frame's JMenuBar. It keeps one AbaMenuItem per integer id, linking
 * that entry's toolbar button, menu, menu item and MenuAction, so enable, select and visibility
 * calls by id reach every view. Top-level menus must be registered first with addMenuItem(id,
 * caption). A later entry attaches to the menu whose id equals its own id divided by 100, so entry
 * 305 goes under menu 3. Toolbar buttons go into the "left", "center" or "right" slot of
 * ToolbarLayoutManager. Entries with sub-menus get a painted IconEx with a drop arrow, and a popup
 * that addSubMenuItem fills. actionPerformed passes the event id on to abaMenuClicked, which
 * subclasses override.
 */
package ch.abacus.hotdog.lib.ui.bar;

import ch.abacus.hotdog.lib.images.ImageLoader;
import ch.abacus.hotdog.lib.ui.MenuAction;
import ch.abacus.hotdog.lib.ui.OSXPolish;
import ch.abacus.hotdog.lib.util.SystemProperties;
import ch.abacus.lib.util.MenuTools;
import ch.abacus.lib.util.system.OperatingSystem;
import ch.abacus.lib.util.report.JMenuItemEx;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.font.LineMetrics;
import java.util.HashMap;
import java.util.Map;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.GrayFilter;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JToolBar;
import javax.swing.SwingConstants;
import javax.swing.UIManager;

/**
 * Simple MenuBar
 * 
 */

public class AbaMenuBar extends JToolBar implements ActionListener {

    /**
     * Shared icons are loaded once when the class is initialised, for callers to pass to
     * addMenuItem.
     */
    public final static Icon GLP_SAVE = ImageLoader.getImageIcon("glp_save.png");

    public final static Icon GLP_PRINT = ImageLoader.getImageIcon("glp_print.png");

    public final static Icon GLP_OPEN = ImageLoader.getImageIcon("glp_open.png");

    public final static Icon GLP_EXIT = ImageLoader.getImageIcon("glp_exit.png");

    public final static Icon GLP_SEARCH = ImageLoader.getImageIcon("glp_search.png");

    public final static Icon GLP_SEND_INCAMAIL = ImageLoader.getImageIcon("glp_incamail.gif");

    public final static Icon GLP_FIRST = ImageLoader.getImageIcon("glp_first.png");

    public final static Icon GLP_NEXT = ImageLoader.getImageIcon("glp_next.png");

    public final static Icon GLP_PRIOR = ImageLoader.getImageIcon("glp_prior.png");

    public final static Icon GLP_LAST = ImageLoader.getImageIcon("glp_last.png");
    
    public final static Icon GLP_EPAY = ImageLoader.getImageIcon("glp_epay.png");
    
    
    /**
     * visibility modes
     */
    public static final int TOOLBAR = 1;

    /**
     * TOOLBAR and MENUBAR are bit flags OR-ed into visibilityMode, so a value of 3 puts an entry
     * in both the toolbar and the menu bar.
     */
    public static final int MENUBAR = 2;

    /**
     * Toolbar Style
     */

    public static final int STYLE_RIGHT = 0;

    public static final int STYLE_TOP = 1;

    /**
     * Segment positions
     */
    public static final int FIRST = 0x0001;

    /**
     * FIRST, LAST, TYPE_RADIOBUTTON and the POSITION_ values are separate bits OR-ed into one
     * position argument. For example, POSITION_RIGHT | FIRST | LAST = 0x0043 gives a right-slot
     * button with segment position "only".
     */
    public static final int LAST = 0x0002;

    /**
     * type
     */
    public static final int TYPE_RADIOBUTTON = 0x0010;

    /**
     * Positions
     */
    public static final int POSITION_LEFT = 0x0080;

    /**
     * addMenuItem tests RIGHT before CENTER, so RIGHT wins when both are set. POSITION_LEFT is
     * never tested; any value without RIGHT or CENTER ends up on the left.
     */
    public static final int POSITION_CENTER = 0x0020;

    public static final int POSITION_RIGHT = 0x0040;

    /**
     * Keyed by id. Reusing an id replaces the map entry, but components already added stay in the
     * bar and menus.
     */
    private Map<Integer, AbaMenuItem> items = new HashMap<Integer, AbaMenuItem>();

    private JMenuBar menuBar = new JMenuBar();

    private static final int style = STYLE_RIGHT;

    //	 constructor
    public AbaMenuBar(JFrame frame) {
        super();
        setLayout(new ToolbarLayoutManager());
        // The frame shows menuBar; top-level menus are appended to it by addMenuItem(id, caption).
        frame.setJMenuBar(menuBar);

        OSXPolish.installToolbar(this);

        setRollover(true);
        setBorderPainted(true);
        setFloatable(false);
        // Not focusable, so clicking the toolbar does not take keyboard focus.
        setFocusable(false);

        // On Windows only, a 1 px top and 2 px bottom empty border replaces the default border.
        if (OperatingSystem.isWindows()) {
            setBorder(BorderFactory.createEmptyBorder(1, 0, 2, 0));
        }

    }

    public AbaMenuItem getItem(int id) {
        // Returns null for an id that was never added.
        return items.get(id);
    }

    /**
     * @param id
     * @param state
     */
    public void setEnabled(int id, boolean state) {
        // The id must be registered, or item is null and this throws NullPointerException. Toolbar
        // buttons get their own MenuAction (see the button creation below), so the shared action
        // and the button's action are enabled separately.
        AbaMenuItem item = items.get(id);
        if (item.getMenuAction() != null) {
            item.getMenuAction().setEnabled(state);
        }

        if (item.getButton() instanceof JButton) {
        	if(((JButton) item.getButton()).getAction() != null){
        		((JButton) item.getButton()).getAction().setEnabled(state);
        	}
        }
    }

    public void setSelected(int id, boolean state) {
        // Same precondition as setEnabled. The menu item and the JButton are selected separately.
        AbaMenuItem item = items.get(id);
        if (item.getMenuItem() != null) {
            item.getMenuItem().setSelected(state);
        }
        if (item.getButton() instanceof JButton) {
            ((JButton) item.getButton()).setSelected(state);
        }
    }

    public boolean setVisible(int id, boolean state) {

        // Unlike setEnabled and setSelected, an unknown id returns false instead of throwing.
        AbaMenuItem item = items.get(id);
        if (item == null) {
            return false;
        }

        if (item.getMenuItem() != null) {
            item.getMenuItem().setVisible(state);
        }

        if (item.getMenu() != null) {
            item.getMenu().setVisible(state);
        }

        if (item.getButton() instanceof JButton) {
            ((JButton) item.getButton()).setVisible(state);
        }
        return true;
    }

    /**
     * Add a Toolbar component
     * 
     * @param id
     * @param component
     * @param alignment
     *            "left" if null
     */
    public AbaMenuItem addMenuItem(int id, JComponent component, String alignment) {
        // Registers any component as the item's button. alignment is passed as the layout
        // constraint for ToolbarLayoutManager.
        AbaMenuItem item = new AbaMenuItem(id);

        item.setButton(component);

        items.put(id, item);

        if (alignment == null) {
            add(component, "left");
        } else {
            add(component, alignment);
        }

        return item;
    }

    /**
     * 
     * @param id
     * @param caption
     * @return never null
     */
    public AbaMenuItem addMenuItem(int id, String caption) {
        // Registers a top-level menu, so later entries whose id divided by 100 equals this id can
        // attach to it.
        JMenu menu = new JMenu(caption);
        MenuTools.parseCaption(menu, caption);
        menuBar.add(menu);

        AbaMenuItem item = new AbaMenuItem(id);
        item.setMenu(menu);
        items.put(id, item);
        
        return item;
    }

    /**
     * 
     * @param id
     * @param icon
     * @param caption
     * @param hint
     * @param shortcut
     * @param visibilityMode
     * @param hasSubMenus
     * @param position
     * @return never null
     */
    public AbaMenuItem addMenuItem(int id, Icon icon, String caption, String hint,
            String shortcut, int visibilityMode, boolean hasSubMenus, int position) {
        return addMenuItem(id, icon, caption, hint, shortcut, visibilityMode, hasSubMenus, position, true);
    }

    /**
     * Create Button
     * 
     * @param action
     * @return the button for the action
     */
    private JButton createButton(Action action) {

        // JToolBar's createActionComponent builds the button shell; setAction then binds the
        // action to it.
        JButton button = createActionComponent(action);
        button.setAction(action);
        return button;

    }

    /**
     * 
     * @param id
     * @param icon
     * @param caption
     * @param hint
     * @param shortcut
     * @param visibilityMode
     * @param hasSubMenus
     * @param position
     * @param drawToolbarText
     *            (if Caption should be painted in Toolbar)
     * @return never null
     */
    public AbaMenuItem addMenuItem(int id, Icon icon, String caption, String hint,
            String shortcut, int visibilityMode, boolean hasSubMenus, int position, boolean drawToolbarText) {

        JButton button;
        AbaMenuItem item = new AbaMenuItem(id);
        // The item is registered before any component is built.
        items.put(id, item);

        // This action is shared by the menu entries. The toolbar button gets a second MenuAction
        // whose caption is empty when drawToolbarText is false, so the button shows only the icon
        // while the menu keeps the caption.
        MenuAction action = new MenuAction(id, icon, caption, shortcut, hint, this);

        item.setMenuAction(action);

        /**
         * add Button
         */

        if ((visibilityMode & TOOLBAR) != 0) {

            // addButton and save Button Component
            if ((position & POSITION_RIGHT) == POSITION_RIGHT) {
                button = (JButton) add("right", createButton(new MenuAction(id, icon, drawToolbarText ? caption : "", shortcut, hint, this)));

            } else if ((position & POSITION_CENTER) == POSITION_CENTER) {
                button = (JButton) add("center", createButton(new MenuAction(id, icon, drawToolbarText ? caption : "", shortcut, hint, this)));

            } else {
                button = (JButton) add("left", createButton(new MenuAction(id, icon, drawToolbarText ? caption : "", shortcut, hint, this)));

            }

            button.setFocusable(false);
            // The FIRST and LAST bits of position pick the segment style.
            decorateButton((position & FIRST) == FIRST, (position & LAST) == LAST, button);

            item.setButton(button);

            if (drawToolbarText) {
                MenuTools.parseCaption(button, caption);

                // On Linux, a captioned button with sub-menus gets a minimum width of 100 and a
                // preferred size of 120 x 28.
                if (OperatingSystem.isLinux() && hasSubMenus) {
                    button.setMinimumSize(new Dimension(100, 0));
                    button.setPreferredSize(new Dimension(120, 28));
                }
            }

            if (hasSubMenus) {

                // IconEx takes the full caption and icon from the shared action, and the button
                // text is then cleared so only IconEx paints the caption. The action's small icon
                // must be a non-null ImageIcon.
                final IconEx theIcon = new IconEx(button, action);
                button.setHorizontalAlignment(SwingConstants.LEFT);
                button.setIcon(theIcon);
                button.setText("");

                // A press opens the popup only in the arrow zone. On Linux that is the last 25 px
                // of the button. Elsewhere it is the last 10 px of IconEx: with text 60 and icon
                // 16, the width is 60 + 10 + 16 + 10 = 96, so presses with x above 86 open the
                // popup at x 86.
                button.addMouseListener(new MouseAdapter() {
                    public void mousePressed(MouseEvent e) {
                        super.mousePressed(e);

                        if (OperatingSystem.isLinux()) {
                            if (e.getPoint().x > button.getWidth() - 25) {
                                button.getComponentPopupMenu().show(
                                        button,
                                        button.getWidth() - 25,
                                        0);
                            }
                        } else {
                            if (e.getPoint().x > theIcon.getIconWidth() - 10) {
                                button.getComponentPopupMenu().show(
                                        button,
                                        theIcon.getIconWidth() - 10,
                                        0);
                            }
                        }
                    }
                });

                // Starts empty; addSubMenuItem fills it.
                button.setComponentPopupMenu(new JPopupMenu());
            }

        }
        /**
         * add MenuItem
         */
        if ((visibilityMode & MENUBAR) != 0) {

            // Entry 305 gives topId 3. Menu 3 must already be registered, or topItem is null and
            // the next use throws.
            int topId = id / 100;
            AbaMenuItem topItem = items.get(topId);
                        
			if (hasSubMenus) {
				// Built from the shared action. It is stored as both menu and menu item, so
				// addSubMenuItem can add entries to it.
				JMenu theMenu = new JMenu(action);
				item.setMenu(theMenu);
				
				item.setMenuItem(topItem.getMenu().add(theMenu));
            
             	// Menu entries show no icon on macOS.
             	if (OperatingSystem.isMac()) {
                    item.getMenuItem().setIcon(null);
                }
            } else {

                if ((position & TYPE_RADIOBUTTON) == TYPE_RADIOBUTTON) {
                    // The radio item is not put into a ButtonGroup here; its selection is set
                    // through setSelected.
                    JRadioButtonMenuItem radioButton = new JRadioButtonMenuItem(action);
                    topItem.getMenu().add(radioButton);
                    
                     item.setMenuItem(radioButton);
                } else {
                    // JMenu.add(Action) creates the menu item and returns it for later enable and
                    // visibility changes.
                    item.setMenuItem(topItem.getMenu().add(action));
                }

                if (OperatingSystem.isMac()) {
                    item.getMenuItem().setIcon(null);
                }
                
            }
        }

         return item;
    }

    /**
     * 
     * @param isFirst
     * @param isLast
     * @param component
     */
    private void decorateButton(boolean isFirst, boolean isLast, JComponent component) {

        // Components that are not AbstractButtons are left undecorated.
        if (!(component instanceof AbstractButton)) {
            return;
        }

        ((AbstractButton) component).setOpaque(false);

        ((AbstractButton) component).setHorizontalTextPosition(SwingConstants.RIGHT);
        ((AbstractButton) component).setVerticalTextPosition(SwingConstants.CENTER);

        // These client properties are Aqua look-and-feel hints; other look-and-feels ignore them.
        // Both flags give "only", one gives "first" or "last", and neither gives "middle".
        component.putClientProperty("JButton.buttonType", "segmentedTextured");

        if (isFirst && isLast) {
            component.putClientProperty("JButton.segmentPosition", "only");
        } else {
            if (isFirst) {
                component.putClientProperty("JButton.segmentPosition", "first");
            } else {
                if (isLast) {
                    component.putClientProperty("JButton.segmentPosition", "last");
                } else {
                    component.putClientProperty("JButton.segmentPosition", "middle");
                }
            }
        }

    }

    //	 -----------------------------------------------------------------------
    //	 add a separator
    //	 -----------------------------------------------------------------------
    public void addSeparator() {
        // Toolbar only, so parentId 0 is never looked up.
        addSeparator(0, TOOLBAR);
    }

    //  -----------------------------------------------------------------------
    //  add a separator
    //  -----------------------------------------------------------------------
    public void addSeparator(int parentId, int visibilityMode) {

        if ((visibilityMode & TOOLBAR) != 0) {
            super.addSeparator();
        }

        if ((visibilityMode & MENUBAR) != 0) {
            // parentId must name a registered item that has a menu.
            items.get(parentId).getMenu().addSeparator();
        }

    }

    /**
     * 
     * @param parentId
     * @return never null
     */
    public JMenu getSubMenuFor(int parentId) {
        // Takes a child id: 305 returns menu 3, and an unregistered parent throws
        // NullPointerException.
        return items.get(parentId / 100).getMenu();
    }

    /**
     * Add Items to SubMenu
     * 
     * @param parentId
     * @param caption
     * @param listener
     * @param id
     */
    public void addSubMenuItem(int parentId, String caption, ActionListener listener, int id) {

        // parentId is the id of the item with sub-menus itself. Each entry is inserted at index 0,
        // so the menu lists entries newest first, while the popup below appends them in the order
        // they were added.
        AbaMenuItem item = items.get(parentId);

        JMenuItemEx newItem = new JMenuItemEx(id, caption);
        MenuTools.parseCaption(newItem, caption);

        newItem.addActionListener(listener);

        if (item.getMenu() == null) {
            // An item with no menu, such as one shown only in the toolbar, gets a detached JMenu
            // to hold the entries.
            item.setMenu(new JMenu());
        }

        item.getMenu().add(newItem, 0);

        if (item.getButton() != null) {
            // A second instance is needed because a Swing component can belong to only one parent.
            // The button must have a popup menu, as installed for items with sub-menus.
            JMenuItemEx popupItem = new JMenuItemEx(id, caption);
            MenuTools.parseCaption(popupItem, caption);
            popupItem.addActionListener(listener);
            item.getButton().getComponentPopupMenu().add(popupItem);
        }

    }

    /*
     * ActionListener
     */
    @Override
    public void actionPerformed(ActionEvent e) {
        // The event's id is taken as the menu id and passed on with a null second argument.
        int id = e.getID();

        abaMenuClicked(new AbaMenuBarEvent(id, null));

    }

    /*
     * Overwrite this function in your extended Class. Here you catch the menu events
     */
    public void abaMenuClicked(AbaMenuBarEvent event) {}

    /**
     * Paints a button's icon, caption, a grey divider line and a V-shaped arrow as one icon.
     * Widths are measured with the outer toolbar's font.
     */
    class IconEx implements Icon {

        private int iconWidth;

        private int iconHeight;

        private int textWidth;

        private Icon icon;

        private String caption;

        private Icon disabledIcon;

        private JButton button;

        public IconEx(JButton button, Action action) {

            caption = (String) action.getValue(Action.NAME);
            icon = (Icon) action.getValue(Action.SMALL_ICON);

            textWidth = getFontMetrics(getFont()).stringWidth(caption);
            // For example, caption 60 px and icon 16 px give 86; getIconWidth adds 10 more.
            iconWidth = textWidth + 10 + icon.getIconWidth();
            iconHeight = icon.getIconHeight();
            this.button = button;

            // The greyed image is made once here; the cast requires the action's icon to be an
            // ImageIcon.
            disabledIcon = new ImageIcon(GrayFilter.createDisabledImage(((ImageIcon) icon).getImage()));

        }

        public void paintIcon(Component c, Graphics g, int x, int y) {

            LineMetrics lm = getFontMetrics(g.getFont()).getLineMetrics(caption, getGraphics());

            float height = lm.getHeight();
            float baseline = lm.getDescent();

            // Anti-aliasing is turned on for Java 6 or later, or when the SystemProperties
            // anti-aliasing setting returns true.
            if (OperatingSystem.isVM16OrBetter() || SystemProperties.getJavaIsAntiAliasing()) {
                ((Graphics2D) g).setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                        RenderingHints.VALUE_ANTIALIAS_ON);
                ((Graphics2D) g).setRenderingHint(
                        RenderingHints.KEY_TEXT_ANTIALIASING,
                        RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
            }

            if (OperatingSystem.isLinux()) {
                // On Linux the icon is always drawn at x 2, whatever x the button passes in.
                x = 2;
            }

            if (button.isEnabled()) {
                icon.paintIcon(c, g, x, y);
            } else {
                disabledIcon.paintIcon(c, g, x, y);
            }

            Color color = g.getColor();

            try {

                if (button.isEnabled()) {
                    g.setColor(UIManager.getColor("textText"));
                } else {
                    g.setColor(UIManager.getColor("textInactiveText"));
                }

                int platformOffset = 0;

                if (OperatingSystem.isMac()) {
                    platformOffset = 2;
                }

                // The baseline sits at height minus descent below y; with 15 and 3 that is 12 px,
                // plus 2 more on macOS.
                g.drawString(caption, x + icon.getIconWidth() + 4, y + (int) (height - baseline)
                        + platformOffset);

                g.setColor(Color.gray);
                // For example, 16 + 60 + 8 = 84; on macOS the offset of 10 puts the line at 94 and
                // the arrow points at 100, 103, 106. On Linux the line is instead placed relative
                // to the button's right edge.
                int lineX = icon.getIconWidth() + textWidth + 8;

                if (OperatingSystem.isLinux()) {
                    lineX = c.getWidth() - icon.getIconWidth() - 10;
                }

                int lineXOffset = 0;

                if (OperatingSystem.isLinux()) {
                    lineXOffset = 4;
                } else if (OperatingSystem.isMac()) {
                    lineXOffset = 10;
                }

                // The line's lower end uses the toolbar's height, not the button's.
                g.drawLine(lineX + lineXOffset, y, lineX + lineXOffset, getHeight() - 8);
                g.drawPolyline(
                        new int[] { lineX + 6 + lineXOffset, lineX + 9 + lineXOffset,
                                lineX + 12 + lineXOffset }, new int[] { y + 6, y + 9, y + 6 }, 3);

            } finally {
                // Restores the original colour even if drawing fails, so later painting of the
                // button keeps its colour.
                g.setColor(color);
            }

        }

        public int getIconWidth() {
            // The extra 10 px beyond iconWidth leaves room for the arrow.
            return iconWidth + 10;
        }

        public int getIconHeight() {
            return iconHeight;
        }
    }

}
