/*
 * Mutable holder for a revocation check's outcome: two flags and a RevocationState. A new instance
 * holds false, false and a null state. SignatureState.checkOCSPCertificate creates one and, on its
 * CRL fetch failure path, sets all three explicitly.
 */
package ch.abacus.lib.util.report.sign.state;

public class RevocationInformation {
  
  private boolean authentic;
  
  private boolean matches;
  
  private RevocationState state;

  public boolean isAuthentic() {
    return authentic;
  }

  public void setAuthentic(boolean authentic) {
    this.authentic = authentic;
  }

  public boolean isMatches() {
    return matches;
  }

  public void setMatches(boolean matches) {
    this.matches = matches;
  }

  public RevocationState getState() {
    return state;
  }

  public void setState(RevocationState state) {
    this.state = state;
  }
  
}
