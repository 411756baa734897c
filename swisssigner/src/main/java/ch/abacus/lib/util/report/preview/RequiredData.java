/*
 * Wraps one mutable string of required reporting data; the no-argument constructor leaves it null
 * until setRequiredReportingData is called.
 */
package ch.abacus.lib.util.report.preview;

public class RequiredData {
  private String requiredReportingData;

  public RequiredData(String requiredReportingData) {
    this.requiredReportingData = requiredReportingData;
  }

  public RequiredData() {
    super();
  }

  public String getRequiredReportingData() {
    return this.requiredReportingData;
  }

  public void setRequiredReportingData(String requiredReportingData) {
    this.requiredReportingData = requiredReportingData;
  }

}
