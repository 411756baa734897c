package ch.abacus.hotdog.lib.ui.bar;

/**
 * The user cancelled the action in a dialog.
 */
public class ActionCancelledException extends Exception {

  public ActionCancelledException() {
    super();
  }
}
