package ch.abacus.hotdog.lib.ui.bar;

/**
 * A menu command: the id of the menu item or button, and an optional argument such as a file.
 */
public class AbaMenuBarEvent {
  private final int id;
  private final Object data;

  public AbaMenuBarEvent(int id, Object data) {
    this.id = id;
    this.data = data;
  }

  public int getId() {
    return id;
  }

  public Object getData() {
    return data;
  }
}
