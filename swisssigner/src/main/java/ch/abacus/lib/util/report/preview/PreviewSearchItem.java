/*
 * One search hit: page, matched text, an opaque locator object and an int position, all set by the
 * constructor; afterwards only the text can be replaced, through setText.
 */
package ch.abacus.lib.util.report.preview;

public class PreviewSearchItem {

  private int page;
  private String text;
  private Object locator;
  private int position;

  public PreviewSearchItem(int page, String text, Object locator, int position) {
    this.page = page;
    this.text = text;
    this.locator = locator;
    this.position = position;
  }

  public String getText() {
    return text;
  }

  public void setText(String text) {
    this.text = text;
  }

  public Object getLocator() {
    return locator;
  }

  public int getPage() {
    return page;
  }

  public int getPosition() {
    return position;
  }

}
