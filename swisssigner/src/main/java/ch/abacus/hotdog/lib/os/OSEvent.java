/*
 * Holds an immutable pair of an EventType and an optional file name; only the two-argument
 * constructor sets the name.
 */
package ch.abacus.hotdog.lib.os;

public class OSEvent {
  private EventType eventType;
  private String fileName;

  public OSEvent(EventType eventType, String fileName) {
    this.eventType = eventType;
    this.fileName = fileName;
  }

  public OSEvent(EventType eventType) {
    // Events without a file, such as Quit, carry a null file name.
    this(eventType, null);
  }

  public EventType getEventType() {
    return eventType;
  }

  public String getFileName() {
    return fileName;
  }
}
