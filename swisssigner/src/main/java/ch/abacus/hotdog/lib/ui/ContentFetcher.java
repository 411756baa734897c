package ch.abacus.hotdog.lib.ui;

/**
 * Wird in diversen Cases verwendet, um Inhalte nur dann zu laden, wenn diese wirklich verwendet werden. Da alle
 * Lade-Methoden hier "Callbacks" sind, muss diese nur dann abgesetzt werden, wenn der Content überhaupt verwendet wird
 * und nicht bereits in der Vorbereitungsphase.
 */
public interface ContentFetcher {

  /**
   * Liefert den Text des angeforderten Blocks
   * 
   * @return String
   */
  String getText();
}
