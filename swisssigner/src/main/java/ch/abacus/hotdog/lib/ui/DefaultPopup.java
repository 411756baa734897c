/*
 * Attaches a right-click menu with undo, cut, copy, paste, delete and select all to a text
 * component, unless the component already has a popup menu. The constructor builds the items with
 * localized captions and registers an UndoManager on the component's document. It also installs a
 * listener that works out each item's enabled state every time the menu is about to show, from
 * editability, selection, content and clipboard text. Each item's action listener dispatches on
 * the item id back to the component or the undo manager, so the ids double as positions in the
 * menu.
 */
package ch.abacus.hotdog.lib.ui;

import ch.abacus.hotdog.lib.GlobalStatusHolder;
import ch.abacus.lib.util.NlsMap;
import ch.abacus.lib.util.report.JMenuItemEx;
import ch.abacus.lib.util.report.MenuTools;

import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.util.logging.Level;

import javax.swing.JPopupMenu;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;
import javax.swing.text.JTextComponent;
import javax.swing.undo.UndoManager;

/**
 * DefaultPopup bietet Funktionalität, ein Defaultpopup auf einem JTextComponent anzubringen.
 */
@SuppressWarnings("boxing")
public class DefaultPopup {

  private JPopupMenu          popupMenu;
  private JTextComponent      belongsTo;
  private UndoManager         undoManager;
  /**
   * Each id equals the item's index among the menu's children, separators included: undo 0,
   * separator 1, cut 2 to delete 5, separator 6, select all 7. The visibility listener relies on
   * this when it indexes getComponents(), so adding or reordering items requires updating these
   * values.
   */
  private static final int    ID_UNDO        = 0;
  private static final int    ID_CUT         = 2;
  private static final int    ID_COPY        = 3;
  private static final int    ID_PASTE       = 4;
  private static final int    ID_DELETE      = 5;
  private static final int    ID_SELECT_ALL  = 7;

  /**
   * DefaultPopup Konstruktor
   *
   * @param component zugehörende Komponente
   */
  @SuppressWarnings("all")
  public DefaultPopup(JTextComponent component) {
    super();
    // If the component already has a popup menu, construction stops here, leaving every field null
    // and the existing menu untouched.
    if (component.getComponentPopupMenu() != null) {
      return;
    }

    final NlsMap nlsMap = GlobalStatusHolder.instance.getNlsMap(GlobalStatusHolder.NlsType.DefaultPopup);
    popupMenu = new JPopupMenu();
    addItem(popupMenu, nlsMap.getText("undo"), ID_UNDO);
    popupMenu.addSeparator();
    addItem(popupMenu, nlsMap.getText("cut"), ID_CUT);
    addItem(popupMenu, nlsMap.getText("copy"), ID_COPY);
    addItem(popupMenu, nlsMap.getText("paste"), ID_PASTE);
    addItem(popupMenu, nlsMap.getText("delete"), ID_DELETE);
    popupMenu.addSeparator();
    addItem(popupMenu, nlsMap.getText("select all"), ID_SELECT_ALL);

    belongsTo = component;
    undoManager = new UndoManager();
    // The undo manager records only edits made after this point, so text set before construction
    // cannot be undone.
    belongsTo.getDocument().addUndoableEditListener(undoManager);
    popupMenu.addPopupMenuListener(new javax.swing.event.PopupMenuListener() {

      @Override
      public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
        // This runs on every opening, so the enabled states follow the component's current state;
        // undo needs an enabled, editable component with at least one recorded edit.
        popupMenu.getComponents()[0].setEnabled(belongsTo.isEnabled() && belongsTo.isEditable() && undoManager.canUndo());
        popupMenu.getComponents()[ID_CUT].setEnabled(canCut());
        popupMenu.getComponents()[ID_COPY].setEnabled(hasSelectableContent());
        // The system clipboard is read on each opening; getClipboardText returns an empty string
        // when there is no clipboard text or reading fails, and that disables paste.
        popupMenu.getComponents()[ID_PASTE].setEnabled(belongsTo.isEnabled() && belongsTo.isEditable()
            && getClipboardText().length() > 0);
        popupMenu.getComponents()[ID_DELETE].setEnabled(belongsTo.isEnabled() && belongsTo.isEditable() && hasContent());
        // Copy and select all stay available on read-only components because they do not change
        // the text.
        popupMenu.getComponents()[ID_SELECT_ALL].setEnabled(hasContent());
      }

      @Override
      public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
        // do nothing
        }

      @Override
      public void popupMenuCanceled(PopupMenuEvent e) {
        // do nothing
        }

    });
    component.setComponentPopupMenu(popupMenu);
  }

  /**
   * Liefert true wenn die zugehörige Componente Text enthält
   * 
   * @return boolean
   */
  private boolean hasContent() {
    // Any non-empty text counts, regardless of the selection.
    return belongsTo.getText() != null && belongsTo.getText().length() > 0;
  }

  /**
   * Liefert true wenn die zugehörige Componente selektierten Text enthält
   * 
   * @return boolean
   */
  private boolean hasSelectableContent() {
    return belongsTo.getSelectedText() != null && belongsTo.getSelectedText().length() > 0;
  }

  /**
   * Liefert true wenn die zugehörige Componente bearbeitbar ist und Text enthält
   * 
   * @return boolean
   */
  private boolean canCut() {
    // Needs an enabled, editable component and some text, but no selection.
    return belongsTo.isEnabled() && belongsTo.isEditable() && hasContent();
  }

  /**
   * Liefert den Inhalt des Clipboards als String
   * 
   * @return Text im Clipboard
   */
  private String getClipboardText() {
    // Starts as an empty string so callers can call length() without a null check; it stays empty
    // when the clipboard has no string flavor or reading fails.
    String retValue = "";
    Transferable contents = Toolkit.getDefaultToolkit().getSystemClipboard().getContents(null);
    boolean hasTransferableText = (contents != null) && contents.isDataFlavorSupported(DataFlavor.stringFlavor);
    if (hasTransferableText) {
      try {
        retValue = (String) contents.getTransferData(DataFlavor.stringFlavor);
        if (retValue == null) {
          retValue = "";
        }
      } catch (UnsupportedFlavorException ex) {
        // Read failures are logged as warnings and fall through to the empty result.
        GlobalStatusHolder.instance.getLogger().log(Level.WARNING, "", ex);
      } catch (IOException ex) {
        GlobalStatusHolder.instance.getLogger().log(Level.WARNING, "", ex);
      }
    }
    return retValue;
  }

  /**
   * Fügt einen Eintrag im Popup-Menu
   *
   * @param menu Popupmenu
   * @param caption Beschriftung
   * @param id interne Id, mit der die Ausführung des Menupunktes identifiziert wird
   */
  private void addItem(JPopupMenu menu, String caption, int id) {
    // The item carries its id so the shared action logic below can dispatch on it; the visible
    // text is applied afterwards through MenuTools.parseCaption.
    JMenuItemEx item = new JMenuItemEx(id, "");
    MenuTools.parseCaption(item, caption);
    menu.add(item);
    item.addActionListener(new java.awt.event.ActionListener() {

      @Override
      public void actionPerformed(ActionEvent e) {
        // Dispatches on the id of the clicked item, which is cast from the event source; an id
        // without a case does nothing.
        switch (((JMenuItemEx) e.getSource()).getId()) {
        case ID_COPY:
          belongsTo.copy();
          break;
        case ID_CUT:
          belongsTo.cut();
          break;
        case ID_DELETE:
          // Delete clears the whole text, not only the selection.
          belongsTo.setText("");
          break;
        case ID_PASTE:
          belongsTo.paste();
          break;
        case ID_SELECT_ALL:
          belongsTo.selectAll();
          break;
        case ID_UNDO:
          // Called without a canUndo check; the menu listener disables this item when nothing can
          // be undone.
          undoManager.undo();
          break;
        }
      }
    });
  }
}
