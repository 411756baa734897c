/*
 * Callback that receives one OperatingSystemAction and an untyped data object per event.
 */
package ch.abacus.hotdog.lib.util;

public interface OperatingSystemActionHandler
{
  public void eventOccured(OperatingSystemAction action, Object data);
}
