/*
 * Outline record linking a title to a page, a point on that page and a node of a type the caller
 * chooses. The constructor fixes every field except rangeEnd, which stays 0 until setRangeEnd is
 * called.
 */
package ch.abacus.lib.util.report.preview;

import java.awt.Point;

public class OutlineEntry <TreeNodeType> {

  private String title;
  private int page;
  private Point position;
  private int rangeEnd;
  private TreeNodeType node;

  public OutlineEntry(String title, int page, Point position, TreeNodeType node) {
    this.title = title;
    this.page = page;
    this.position = position;
    this.node = node;
  }

  public String getTitle() {
    return title;
  }

  public int getPage() {
    return page;
  }

  public Point getPosition() {
    return position;
  }

  public TreeNodeType getNode() {
    return node;
  }

  public void setRangeEnd(int rangeEnd) {
    this.rangeEnd = rangeEnd;
  }

  public int getRangeEnd() {
    return rangeEnd;
  }

}
