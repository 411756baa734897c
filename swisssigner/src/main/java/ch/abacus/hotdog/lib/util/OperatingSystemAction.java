/*
 * Kinds of action handed to OperatingSystemActionHandler.eventOccured along with a data object.
 */
package ch.abacus.hotdog.lib.util;

public enum OperatingSystemAction
{
  Quit,
  Open,
  About,
  ApplicationStarted,
  Print,
  Preferences
}
