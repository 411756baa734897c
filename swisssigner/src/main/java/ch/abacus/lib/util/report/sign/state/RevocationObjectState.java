/*
 * Tags which source of revocation data SignatureState consulted for a signature.
 */
package ch.abacus.lib.util.report.sign.state;

public enum RevocationObjectState {
  EmbeddedOCSP,
  
  EmbeddedCRL,
  
  DownloadedCRL,
  
  
  OCSPChecked;
}
