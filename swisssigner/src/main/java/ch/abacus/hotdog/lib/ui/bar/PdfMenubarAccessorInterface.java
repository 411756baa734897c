package ch.abacus.hotdog.lib.ui.bar;

/**
 * Receiver for menu events raised by bar buttons, such as the attachment bar's navigation codes.
 */
public interface PdfMenubarAccessorInterface {

  void abaMenuClicked(AbaMenuBarEvent abaMenuBarEvent);

  /**
   * A document was opened from outside the menu bar.
   */
  void opened(Object container);

}
