/*
 * Mutable holder for one byte array, set through the constructor or setEncoded and read through
 * getEncoded; the array is stored and returned by reference, so later changes by the caller or a
 * reader show up in the holder.
 */
package ch.abacus.lib.util.report.preview;

public class CertificateStore {

  private byte []encoded;

  /**
   * Leaves encoded null until setEncoded is called.
   */
  public CertificateStore() {
  }

  @edu.umd.cs.findbugs.annotations.SuppressWarnings(value="EI_EXPOSE_REP2",justification="Hat kein externed API, darf also gemacht werden!")
  public CertificateStore(byte []encoded) {
    super();
    this.encoded = encoded;
  }

  @edu.umd.cs.findbugs.annotations.SuppressWarnings(value="EI_EXPOSE_REP",justification="Hat kein externes API, darf also gemacht werden")
  public byte[] getEncoded() {
    return encoded;
  }

  @edu.umd.cs.findbugs.annotations.SuppressWarnings(value="EI_EXPOSE_REP2",justification="Hat kein externed API, darf also gemacht werden!")
  public void setEncoded(byte[] encoded) {
    this.encoded = encoded;
  }

}
