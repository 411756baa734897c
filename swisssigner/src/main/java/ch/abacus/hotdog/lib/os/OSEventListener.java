/*
 * Callback interface through which receivers are handed OSEvent objects.
 */
package ch.abacus.hotdog.lib.os;

public interface OSEventListener {
  void eventOccured(OSEvent event);
}
