/*
 * Carries the outcome of producing report pages: a result code, page number, counts of subreports,
 * virtual pages and subjobs, a modified flag, a server status with error message, and two key byte
 * arrays. Every constructor except the empty one ends in the five-argument form; status, message,
 * subjobs and keys are filled in afterwards through setters.
 */
package ch.abacus.lib.util.report.preview;

public class PageResult {

  public static final int COMPLETE_DOCUMENT = -1;

  /**
   * Codes for serverStatus; since no constructor sets that field it starts at 0, which equals
   * SERVER_OK.
   */
  public static final int SERVER_OK = 0;
  public static final int SERVER_BUSY = 1;

  private int result, serverStatus, page,
              subReports, virtualPageCount, subjobs;
  private boolean modified;
  private String serverErrorMessage;
  /**
   * The key arrays are stored and returned as given, without copying.
   */
  private byte ownerKey[], userKey[];

  public PageResult() {
  }

  /**
   * Page is fixed at 0 here; the four-int constructor takes page as its second argument while this
   * one takes modified as its fourth, so the argument types decide the meaning.
   */
  public PageResult(int result, int subReports, int virtualPageCount, boolean modified) {
    this(result, 0, subReports, virtualPageCount, modified);
  }

  public PageResult(int result, int page, int subReports, int virtualPageCount, boolean modified) {
    this.result = result;
    this.page = page;
    this.subReports = subReports;
    this.virtualPageCount = virtualPageCount;
    this.modified = modified;
  }

  /**
   * modified is false in this constructor and in the three-argument one.
   */
  public PageResult(int result, int page, int subReports, int virtualPageCount) {
    this(result, page, subReports, virtualPageCount, false);
  }

  public PageResult(int result, int subReports, int virtualPageCount) {
    this(result, 0, subReports, virtualPageCount, false);
  }

  public void setResult(int result) {
    this.result = result;
  }

  public int getResult() {
    return result;
  }

  public void setSubReports(int subReports) {
    this.subReports = subReports;
  }

  public int getSubReports() {
    return subReports;
  }

  public void setModified(boolean modified) {
    this.modified = modified;
  }

  public boolean isModified() {
    return modified;
  }

  public void setVirtualPageCount(int pageCount) {
    this.virtualPageCount = pageCount;
  }

  public int getVirtualPageCount() {
    return virtualPageCount;
  }

  public int getSubjobs() {
    return subjobs;
  }

  public void setSubjobs(int subjobs) {
    this.subjobs = subjobs;
  }

  @edu.umd.cs.findbugs.annotations.SuppressWarnings(value = "EI_EXPOSE_REP", justification = "Wir brauchen das []!")
  public byte[] getUserKey() {
    return userKey;
  }

  @edu.umd.cs.findbugs.annotations.SuppressWarnings(value = "EI_EXPOSE_REP2", justification = "Hat kein externed API, darf also gemacht werden!")
  public void setUserKey(byte[] userKey) {
    this.userKey = userKey;
  }

  @edu.umd.cs.findbugs.annotations.SuppressWarnings(value = "EI_EXPOSE_REP", justification = "Wir brauchen das []!")
  public byte[] getOwnerKey() {
    return ownerKey;
  }

  @edu.umd.cs.findbugs.annotations.SuppressWarnings(value = "EI_EXPOSE_REP2", justification = "Hat kein externed API, darf also gemacht werden!")
  public void setOwnerKey(byte[] ownerKey) {
    this.ownerKey = ownerKey;
  }

  /**
   * Joins result, subReports, virtualPageCount, modified and subjobs with commas, e.g.
   * 1,2,10,false,0; page, server status, message and keys are left out.
   */
  @Override
  public String toString() {
    return result+","+subReports+","+virtualPageCount+","+modified+","+subjobs;
  }

  public int getPage() {
    return page;
  }

  public void setPage(int page) {
    this.page = page;
  }

  public int getServerStatus() {
    return serverStatus;
  }

  public void setServerStatus(int serverStatus) {
    this.serverStatus = serverStatus;
  }

  public String getServerErrorMessage() {
    return serverErrorMessage;
  }

  public void setServerErrorMessage(String serverErrorMessage) {
    this.serverErrorMessage = serverErrorMessage;
  }

}
