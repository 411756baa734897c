/*
 * Holds the settings of a text search: the search strings, whole-word and case-insensitive
 * matching, whether comments and bookmarks are also searched, and a start and end page. All are
 * plain fields that stay null, false or 0 until their setters are called.
 */
package ch.abacus.lib.util.report.preview;

public class SearchOptions {

  private String[] text;
  private boolean wholeWords;
  private boolean ignoreCase;
  private boolean searchInComments;
  private boolean searchInBookmarks;

  private int pageStart;
  private int pageEnd;

  @edu.umd.cs.findbugs.annotations.SuppressWarnings(
      value = "EI_EXPOSE_REP",
      justification = "Wir brauchen das []!")
  public String[] getText() {
    // The array is returned and stored without copying, so a caller that changes its elements
    // changes these options too.
    return text;
  }

  @edu.umd.cs.findbugs.annotations.SuppressWarnings(
      value = "EI_EXPOSE_REP2",
      justification = "Hat kein externed API, darf also gemacht werden!")
  public void setText(String[] text) {
    this.text = text;
  }

  public void setPageStart(int pageStart) {
    this.pageStart = pageStart;
  }

  public int getPageStart() {
    return pageStart;
  }

  public void setPageEnd(int pageEnd) {
    this.pageEnd = pageEnd;
  }

  public int getPageEnd() {
    return pageEnd;
  }

  public boolean isWholeWords() {
    return wholeWords;
  }

  public void setWholeWords(boolean wholeWords) {
    this.wholeWords = wholeWords;
  }

  public boolean isIgnoreCase() {
    return ignoreCase;
  }

  public void setIgnoreCase(boolean ignoreCase) {
    this.ignoreCase = ignoreCase;
  }

  public boolean isSearchInComments() {
    return searchInComments;
  }

  public void setSearchInComments(boolean searchInComments) {
    this.searchInComments = searchInComments;
  }

  public boolean isSearchInBookmarks() {
    return searchInBookmarks;
  }

  public void setSearchInBookmarks(boolean searchInBookmarks) {
    this.searchInBookmarks = searchInBookmarks;
  }

}
