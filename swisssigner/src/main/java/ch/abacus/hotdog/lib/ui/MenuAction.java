package ch.abacus.hotdog.lib.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.KeyStroke;

/**
 * MenuAction ist eine Action mit Mnemonic-Handling und Accelerator-Handling, deren Icon und Accelerator auf allen
 * Komponenten entsprechend gerendert werden können
 * <p>
 * Das Setting einer MenuAction erfolgt über den einfachen Konstruktor
 */
public class MenuAction extends AbstractAction {

  private ActionListener           listener;

  /**
   * Constructor der MenuAction
   *
   * @param id int
   * @param icon Icon
   * @param caption String
   * @param shortcut String
   * @param hint String
   * @param listener ActionListener
   */
  public MenuAction(int id, Icon icon, String caption, String shortcut, String hint, ActionListener listener) {
    // getKeyStroke returns null for a null or unparsable shortcut, leaving the action without an
    // accelerator.
    this.putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(shortcut));
    // The first '&' marks the mnemonic: "&Open" gives mnemonic 'O' and name "Open". A trailing '&'
    // is kept in the name and sets no mnemonic.
    int pos = caption.indexOf("&");
    if (pos >= 0 && pos < caption.length() - 1) {
      int mnemonic = Character.toUpperCase(caption.charAt(pos + 1));
      this.putValue(Action.MNEMONIC_KEY, mnemonic);
      caption = new StringBuilder(caption).deleteCharAt(pos).toString();
    }

    this.putValue(Action.NAME, caption);
    this.putValue(Action.SHORT_DESCRIPTION, hint);
    this.putValue(Action.SMALL_ICON, icon);
    this.putValue("id", id);
    this.listener = listener;
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    // The event is re-fired with this action's id as the event id, so one listener can tell
    // several actions apart.
    listener.actionPerformed(new ActionEvent(e.getSource(), (int) getValue("id"), e.getActionCommand(), e.getWhen(),
        e.getModifiers()));
  }

}
