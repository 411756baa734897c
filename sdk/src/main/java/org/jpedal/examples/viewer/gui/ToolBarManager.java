/*
 * Builds and manages the viewer's Swing toolbar buttons. createButtons makes one SwingButton per
 * action and styles the toolbar. addButton picks one of those buttons by an integer type id
 * through getButton, then gives it a name, listeners and an icon. It places the button on the main
 * toolbar, the navigation bar or a lower toolbar. updateButtons enables or disables buttons from
 * the decoder's current page, page count and display view, and also sets the scroll policy.
 * release drops the references and empties the toolbar. After release, the methods that read the
 * toolbar or the group fail on null. Button names, a layout constraint and the toolbar font family
 * come from the static strings table.
 */
package org.jpedal.examples.viewer.gui;

import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionListener;
import java.util.Enumeration;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JMenuItem;
import javax.swing.JSeparator;
import javax.swing.JToolBar;

import org.jpedal.examples.viewer.gui.generic.ButtonControl;
import org.jpedal.examples.viewer.gui.generic.ScrollMode;
import org.jpedal.examples.viewer.gui.generic.ToolBarControls;
import org.jpedal.examples.viewer.gui.swing.SwingButton;

public class ToolBarManager implements ToolBarControls {

    /**
     * This is the main toolbar. addButton puts a button here when add is 0 or the location setting
     * is 4. It is null after release.
     */
    private JToolBar toolBar = new JToolBar();

    /**
     * setMenuItemsEnabled and selectButton walk this group and cast each element to JMenuItem.
     * Nothing in this class adds to it; callers fill it through getButtonGroup.
     */
    ButtonGroup buttonGroup = new ButtonGroup();

    private ButtonControl helpButton;

    private ButtonControl printButton;

    private ButtonControl openButton;

    private ButtonControl saveButton;

    private ButtonControl rotateButton;

    private ButtonControl findButton;

    private ButtonControl searchButton;

    private ButtonControl exitButton;

    private ButtonControl fitButton;

    //buttons

    private ButtonControl nextButton;

    private ButtonControl previousButton;

    private ButtonControl firstButton;

    private ButtonControl lastButton;

    private ButtonControl gotoButton;

    private ButtonControl zoomInButton;

    private ButtonControl zoomOutButton;

    private ButtonControl backButton;

    private ButtonControl forwardButton;

    private ButtonControl undoButton;

    private ButtonControl redoButton;

    /**
     * Set by createButtons; while it is false, setMenuItemsEnabled does nothing.
     */
    private boolean menuMode;

    /**
     * Must run before addButton, getButton or any of the enable methods, because they read the
     * button fields and find null otherwise. A second call replaces every field with a fresh
     * button; earlier buttons stay on whatever bar they were added to.
     */
    public void createButtons(boolean isMenuMode) {

        menuMode = isMenuMode;

        openButton = new SwingButton();
        printButton = new SwingButton();
        saveButton = new SwingButton();
        zoomInButton = new SwingButton();
        zoomOutButton = new SwingButton();
        backButton = new SwingButton();
        forwardButton = new SwingButton();
        undoButton = new SwingButton();
        redoButton = new SwingButton();
        fitButton = new SwingButton();
        nextButton = new SwingButton();
        previousButton = new SwingButton();
        firstButton = new SwingButton();
        lastButton = new SwingButton();
        gotoButton = new SwingButton();
        rotateButton = new SwingButton();
        findButton = new SwingButton();
        searchButton = new SwingButton();
        exitButton = new SwingButton();
        helpButton = new SwingButton();

        // Styling touches only the toolbar, not the buttons just created.
        configureToolBar();

    }

    /**
     * After this, toolBar and buttonGroup are null. updateSeparators, setToolBarVisible,
     * setToolBarEnabled, selectButton and setMenuItemsEnabled in menu mode would then throw.
     */
    public void release() {
        saveButton = null;
        printButton = null;
        openButton = null;
        zoomInButton = null;
        zoomOutButton = null;
        backButton = null;
        forwardButton = null;
        undoButton = null;
        redoButton = null;
        nextButton = null;
        previousButton = null;
        firstButton = null;
        lastButton = null;
        gotoButton = null;
        fitButton = null;

        buttonGroup = null;

        // The null check lets release run a second time without failing on the toolbar.
        if(toolBar!=null)
            toolBar.removeAll();
        toolBar = null;
    }

    @Override
    public void setPageButtonsEnabled(boolean state) {
        // One state is applied to the back, zoom-in and zoom-out buttons; updateButtons passes
        // false only when the current page is 1.
        backButton.setEnabled(state);
        zoomInButton.setEnabled(state);
        zoomOutButton.setEnabled(state);
    }

    @Override
    public void setZoomButtonsEnabled(boolean state) {
        // One state is applied to the forward, redo and undo buttons; updateButtons passes false
        // when the current page equals the counted last page.
        forwardButton.setEnabled(state);
        redoButton.setEnabled(state);
        undoButton.setEnabled(state);
    }

    @Override
    public void setMenuItemsEnabled(boolean state) {
        // Outside menu mode, both the buttons and the group are left untouched.
        if (!menuMode)
            return;

        previousButton.setEnabled(state);
        firstButton.setEnabled(state);
        lastButton.setEnabled(state);
        gotoButton.setEnabled(state);

        // The first element of the group is always enabled, whatever state is; only the later
        // elements follow state. An empty group is skipped.
        final Enumeration buttonSelection = buttonGroup.getElements();
        if (buttonSelection.hasMoreElements()) {
            ((JMenuItem) buttonSelection.nextElement()).setEnabled(true);

            while (buttonSelection.hasMoreElements())
                ((JMenuItem) buttonSelection.nextElement()).setEnabled(state);
        }
    }

    @Override
    public void selectButton(int type) {

        final Enumeration buttonSelection = buttonGroup.getElements();
        // type is a 1-based position in the group. The loop skips type - 1 elements: for type 3 it
        // skips two and selects the third. If type is below 1 or above the group size, the
        // elements run out and the nextElement call below throws NoSuchElementException.
        int count = 1;

        while (buttonSelection.hasMoreElements() && (count != type)) {
            buttonSelection.nextElement();
            count++;
        }

        ((JMenuItem) buttonSelection.nextElement()).setSelected(true);
    }

    public ButtonGroup getButtonGroup(){ return buttonGroup; }

    @Override
    public void updateSeparators() {

        JSeparator separator = null;
        int count = toolBar.getComponentCount();
        boolean beforeSep = false;
        boolean hasSeperator = false;

        // A separator is shown only if some visible component comes before it and a visible
        // component follows before the next separator. For A, sep1, sep2, B with A and B visible,
        // sep1 is hidden and sep2 is shown. So a run of separators collapses to one, and a leading
        // or trailing separator is hidden.
        for (int i = 0; i != count; i++) {

            if (toolBar.getComponent(i) instanceof JSeparator) {

                if (separator == null) {
                    separator = (JSeparator) toolBar.getComponent(i);
                } else {
                    // The previous separator is decided only now that the components after it, up
                    // to this separator, have been counted.
                    if (beforeSep && hasSeperator) //allows for both side to contain something.
                        separator.setVisible(true);
                    else
                        separator.setVisible(false);
                    // Once any visible component has appeared, every later separator counts as
                    // having something before it.
                    beforeSep = (beforeSep || hasSeperator);

                    hasSeperator = false;
                    separator = (JSeparator) toolBar.getComponent(i);
                }
            } else {
                if (toolBar.getComponent(i).isVisible()) {
                    if (separator == null) {
                        beforeSep = true;
                    } else {
                        hasSeperator = true;
                    }
                }
            }
        }

        // The last separator has no later separator to trigger its decision, so it is settled here
        // from the components after it.
        if ((separator != null)) {
            if ((beforeSep && hasSeperator))
                separator.setVisible(true);
            else
                separator.setVisible(false);
        }
    }
    public JToolBar getToolBar(){
        return toolBar;
    }

    /**
     * type selects a prebuilt button through getButton. add chooses the bar: 0 for the main
     * toolbar, 1 for navBar, 2 for lowerToolBar. Every button receives a hover listener, an icon
     * loaded by name, the type and command through init, and the actionBinder's shared listener. A
     * location setting of 4 overrides add and sends every button to the main toolbar.
     */
    public void addButton(int add, String command, String name, int type, final ScrollMode scrollPane, final org.jpedal.gui.GUIFactory currentGUI, ActionBinder actionBinder, JToolBar lowerToolBar , JToolBar navBar){
         // Kept only for type ids the switch does not list; such a button still gets an icon,
         // listeners and placement. Every listed id replaces it with the stored field, which is
         // null if createButtons has not run.
         ButtonControl button = new SwingButton();

        //type is the button id used by getButton
        switch(type){

            case 1:
                button = getButton(type);
                break;

            case 6:
                button = getButton(type);
                button.setName(strings[10]);
                break;

            case 9:
                button = getButton(type);
                break;

            case 10:
                button = getButton(type);
                button.setName(strings[12]);
                break;

            case 12:
                button = getButton(type);
                button.setName(strings[9]);
                break;

            case 13:
                button = getButton(type);
                break;

            case 18:
                button = getButton(type);
                // Types 18 and 19 start disabled, and no method in this class enables them again.
                button.setEnabled(false);
                button.setName(strings[11]);
                break;

            case 19:
                button = getButton(type);
                button.setEnabled(false);
                button.setName(strings[1]);
                break;

            case 29:
                button = getButton(type);
                ((SwingButton)button).addActionListener(
                    new HelpButtonListener(this, currentGUI,  scrollPane)
                );
                button.setName(strings[5]);
                break;

            case 50:
                button = getButton(type);
                break;

            case 51:
                button = getButton(type);
                break;

            case 52:
                button = getButton(type);
                break;

            case 53:
                button = getButton(type);
                break;

            case 54:
                button = getButton(type);
                break;

            case 55:
                button = getButton(type);
                break;

            case 57:
                button = getButton(type);
                button.setName(strings[3]);
                ((SwingButton)button).addActionListener(new NextButtonListener(this, scrollPane));
                break;

            case 58:
                button = getButton(type);
                button.setName(strings[8]);
                ((SwingButton)button).addActionListener(new PreviousButtonListener(this, scrollPane));
                break;

            case 59:
                button = getButton(type);
                button.setName(strings[7]);
                ((SwingButton)button).addActionListener(new FirstButtonListener(this, scrollPane));
                break;

            case 60:
                button = getButton(type);
                button.setName(strings[2]);
                ((SwingButton)button).addActionListener(new LastButtonListener(this, scrollPane));
                break;

            case 61:
                button = getButton(type);
                button.setName(strings[6]);
                ((SwingButton)button).addActionListener(new GotoButtonListener(this, scrollPane));
                break;

            default:
                break;
        }

        ((SwingButton) button).addMouseListener(new ButtonMouseListener(this));


        // init receives the icon that the resource loader finds for name, the type id and the
        // command string.
        button.init(currentGUI.getResourceLoader().getIcon(name), type, command);

        //add action listeners
        ((AbstractButton) button).addActionListener((ActionListener) actionBinder.getListener());


        // This setting changes both styling and placement: 1 removes the filled content area, and
        // 4 puts every button on the main toolbar whatever add is.
        int buttonSeparationLocation = currentGUI.getValues().getButtonLocation();

        if (buttonSeparationLocation == 1)
            ((AbstractButton) button).setContentAreaFilled(false);

        //add button
        if ((add == 0) || (buttonSeparationLocation == 4)) {
            toolBar.add((AbstractButton) button);

            if ((buttonSeparationLocation == 4)) {

                // With location 4, a horizontal glue component is inserted only after types 55 and
                // 61.
                if ((type == 55) || (type == 61)) {
                    toolBar.add(Box.createHorizontalGlue());
                }
            }
        } else if (add == 1) {
            // The value of add decides the bar only when the location is not 4.
            navBar.add((AbstractButton) button);
        } else if (add == 2) {
            // strings[4] is passed as the layout constraint. Values of add other than 0, 1 or 2
            // leave the button off every bar.
            lowerToolBar.add((AbstractButton) button, strings[4]);
        }
    }

    @Override
    public void updateButtons(final org.jpedal.gui.GUIFactory currentGUI){

        //count filtered pages
        int pageCount = currentGUI.getDecoder().getPageCount();
        if (currentGUI.getValues().hasFilteredPages())
            pageCount = currentGUI.getValues().getFilteredPageCount();

        //facing layouts use an even page count
        if ((currentGUI.getDecoder().getDisplayView() == 4 && currentGUI.getDecoder().getDisplayOptions().isSet(org.jpedal.display.PdfDrawObject.SEPARATE_COVER)) ||
                (currentGUI.getDecoder().getDisplayView() == 3)) {

            // In view 3, or in view 4 with a separate cover, an odd count drops by one. For
            // example, 7 pages count as 6, so forward buttons turn off on page 6.
            if ((pageCount & 1) == 1) {
                pageCount = pageCount - 1;
            }
        }

        // The back group is disabled only on page 1, and the menu back items follow the same test.
        if (currentGUI.getValues().getCurrentPage() == 1) {
            setPageButtonsEnabled(false);
            currentGUI.getMenuItems().setBackNavigationEnabled(false);
        } else {
            setPageButtonsEnabled(true);
            currentGUI.getMenuItems().setBackNavigationEnabled(true);
        }

        // The forward group is disabled only when the current page equals the adjusted count. In
        // the 7-page facing example, page 7 never equals 6, so forward stays enabled there.
        if (currentGUI.getValues().getCurrentPage() == pageCount) {
            setZoomButtonsEnabled(false);
            currentGUI.getMenuItems().setForwardNavigationEnabled(false);
        } else {
            setZoomButtonsEnabled(true);
            currentGUI.getMenuItems().setForwardNavigationEnabled(true);
        }

        //navigation only applies to more than one page
        currentGUI.getMenuItems().setNavigationEnabled((pageCount != 1));


        // Without a scroll pane, the scroll policy and page-turn settings are left unchanged.
        if (currentGUI.getScrollPane() != null) {

            // View 1 hides both scrollbars and turns on page-turn scrolling. View 5 hides both but
            // turns it off. Every other view shows scrollbars as needed without page-turn
            // scrolling.
            if (currentGUI.getDecoder().getDisplayView() == 1) {
                currentGUI.setScrollBarPolicy(ScrollPolicy.VERTICAL_NEVER);
                currentGUI.setScrollBarPolicy(ScrollPolicy.HORIZONTAL_NEVER);
                currentGUI.setPageTurnScrolling(true);
            } else if (currentGUI.getDecoder().getDisplayView() == 5) {
                currentGUI.setScrollBarPolicy(ScrollPolicy.VERTICAL_NEVER);
                currentGUI.setScrollBarPolicy(ScrollPolicy.HORIZONTAL_NEVER);
                currentGUI.setPageTurnScrolling(false);
            } else {
                currentGUI.setScrollBarPolicy(ScrollPolicy.VERTICAL_AS_NEEDED);
                currentGUI.setScrollBarPolicy(ScrollPolicy.HORIZONTAL_AS_NEEDED);
                currentGUI.setPageTurnScrolling(false);
            }
        }

    }


    @Override
    public ButtonControl getButton(int type){

        // Stays null for ids not listed below.
        ButtonControl button = null;

        // Each id maps to exactly one field filled by createButtons, and every id that addButton's
        // switch lists appears here.
        switch(type){

            case 18:
                button = openButton;
                break;

            case 19:
                button = printButton;
                break;

            case 12:
                button = saveButton;
                break;

            case 50:
                button = zoomInButton;
                break;

            case 51:
                button = zoomOutButton;
                break;

            case 52:
                button = backButton;
                break;

            case 53:
                button = forwardButton;
                break;

            case 54:
                button = undoButton;
                break;

            case 55:
                button = redoButton;
                break;

            case 59:
                button = firstButton;
                break;

            case 57:
                button = nextButton;
                break;

            case 58:
                button = previousButton;
                break;

            case 60:
                button = lastButton;
                break;

            case 61:
                button = gotoButton;
                break;

            case 13:
                button = fitButton;
                break;

            case 10:
                button = rotateButton;
                break;

            case 6:
                button = findButton;
                break;

            case 9:
                button = searchButton;
                break;

            case 1:
                button = exitButton;
                break;

            case 29:
                button = helpButton;
                break;

        }

        return button;

    }
    public void configureToolBar() {

        // Empty border, leading-aligned FlowLayout and a fixed position; the 8-point plain font
        // uses the family named by strings[0].
        toolBar.setBorder(BorderFactory.createEmptyBorder());
        toolBar.setLayout(new FlowLayout(FlowLayout.LEADING));

        toolBar.setFloatable(false);
        toolBar.setFont( new Font(strings[0], Font.PLAIN, 8));
    }

    @Override
    public void setToolBarVisible(boolean isVisible){
        toolBar.setVisible(isVisible);
    }

    @Override
    public void setToolBarEnabled(boolean isEnabled){
        // Only the toolbar's own enabled flag changes; Swing does not pass it on to the buttons,
        // which keep their own state.
        toolBar.setEnabled(isEnabled);
    }

    /**
     * Holds thirteen entries. Index 0 is the font family, 4 is the lower toolbar constraint, and 1
     * to 3 and 5 to 12 are button names set in addButton.
     */
    private static final String[] strings;

    //decodes the string table
    static {
        // target starts as table itself, so every slot written through target is visible in
        // strings once it is assigned.
        String[] table = new String[13];
        String[] target = table;
        int index = 0;
        String encoded = "";
        int next = -1;
        decode: while (true) {
            int current = next;
            char[] chars = encoded.toCharArray();
            int length = chars.length;
            int pos = 0;
            int end = length;
            char[] buffer = chars;
            int done;
            if (length <= 1) {
                done = 0;
            } else {
                done = 1;
            }
            while (true) {
                if (done == 0) {
                    char[] work = buffer;
                    int at = pos;
                    while (true) {
                        char ch = work[at];
                        int key;
                        switch (pos % 5) {
                            case 0:
                                key = 47;
                                break;
                            case 1:
                                key = 28;
                                break;
                            case 2:
                                key = 26;
                                break;
                            case 3:
                                key = 55;
                                break;
                            default:
                                key = 48;
                                break;
                        }
                        work[at] = (char) (ch ^ key);
                        pos++;
                        if ((end = end) != 0) {
                            break;
                        }
                        work = buffer;
                        at = end;
                    }
                    done = 1;
                    continue;
                }
                if ((end = end) <= pos) {
                    String value = new String(buffer).intern();
                    int last = end;
                    // The switch sets the fill order: the default branch (first pass, next starts
                    // at -1) writes slot 0, cases 0 to 10 each write the following slot and move
                    // on, and case 11 writes slot 12, assigns strings and leaves.
                    switch (current) {
                        case 0:
                            target[index] = value;
                            target = table;
                            index = 2;
                            encoded = "";
                            next = 1;
                            continue decode;
                        case 1:
                            target[index] = value;
                            target = table;
                            index = 3;
                            encoded = "";
                            next = 2;
                            continue decode;
                        case 2:
                            target[index] = value;
                            target = table;
                            index = 4;
                            encoded = "";
                            next = 3;
                            continue decode;
                        case 3:
                            target[index] = value;
                            target = table;
                            index = 5;
                            encoded = "";
                            next = 4;
                            continue decode;
                        case 4:
                            target[index] = value;
                            target = table;
                            index = 6;
                            encoded = "";
                            next = 5;
                            continue decode;
                        case 5:
                            target[index] = value;
                            target = table;
                            index = 7;
                            encoded = "";
                            next = 6;
                            continue decode;
                        case 6:
                            target[index] = value;
                            target = table;
                            index = 8;
                            encoded = "";
                            next = 7;
                            continue decode;
                        case 7:
                            target[index] = value;
                            target = table;
                            index = 9;
                            encoded = "";
                            next = 8;
                            continue decode;
                        case 8:
                            target[index] = value;
                            target = table;
                            index = 10;
                            encoded = "";
                            next = 9;
                            continue decode;
                        case 9:
                            target[index] = value;
                            target = table;
                            index = 11;
                            encoded = "";
                            next = 10;
                            continue decode;
                        case 10:
                            target[index] = value;
                            target = table;
                            index = 12;
                            encoded = "";
                            next = 11;
                            continue decode;
                        case 11:
                            target[index] = value;
                            strings = table;
                            break decode;
                        default:
                            target[index] = value;
                            target = table;
                            index = 1;
                            encoded = "";
                            next = 0;
                            continue decode;
                    }
                }
                done = 0;
            }
        }
    }
}
