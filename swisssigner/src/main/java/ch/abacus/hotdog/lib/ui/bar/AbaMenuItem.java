package ch.abacus.hotdog.lib.ui.bar;

import ch.abacus.hotdog.lib.ui.MenuAction;

import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JMenuItem;

/**
 * Class to manage the menu items
 * 
 * 
 */
public class AbaMenuItem {

    private MenuAction menuAction;

    private JMenu menu;

    private JComponent button;

    private int id;

    private JMenuItem menuItem;

    private JMenuItem buttonItem;

    
    public AbaMenuItem(int id) {
        this.id = id;
    }

    /**
     * @return the menuAction
     */
    public MenuAction getMenuAction() {
        return this.menuAction;
    }

    public JMenuItem getMenuItem() {
        return this.menuItem;
    }

    public JMenuItem getButtonItem() {
        return this.buttonItem;
    }

    /**
     * @param menuItem
     *            the menuItem
     */
    public void setMenuItem(JMenuItem menuItem) {
        this.menuItem = menuItem;
    }

    /**
     * @param buttonItem
     *            the buttonItem
     */
    public void setButtonItem(JMenuItem buttonItem) {
        this.buttonItem = buttonItem;
    }

    /**
     * @param menuAction
     *            the menuAction to set
     */
    public void setMenuAction(MenuAction menuAction) {
        this.menuAction = menuAction;
    }

    /**
     * @return the menu
     */
    public JMenu getMenu() {
        return this.menu;
    }

    /**
     * @param menu
     *            the menu to set
     */
    public void setMenu(JMenu menu) {

        this.menu = menu;

    }

    /**
     * @return the button
     */
    public JComponent getButton() {
        return this.button;
    }

    /**
     * @param button
     *            the button to set
     */
    public void setButton(JComponent button) {
        this.button = button;
    }

    /**
     * @return the id
     */
    public int getId() {
        return this.id;
    }

    /**
     * @param id
     *            the id to set
     */
    public void setId(int id) {
        // Changing the id does not move the item to a new key in AbaMenuBar's map.
        this.id = id;
    }

}
