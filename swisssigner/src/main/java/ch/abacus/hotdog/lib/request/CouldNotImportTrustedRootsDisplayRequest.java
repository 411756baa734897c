/*
 * Wraps the CertificateImportFailures from a trusted-root import so they can be passed on for
 * display.
 */
package ch.abacus.hotdog.lib.request;

import ch.abacus.hotdog.lib.sign.CertificateImportFailures;

public class CouldNotImportTrustedRootsDisplayRequest {
  private CertificateImportFailures failures;
  
  public CouldNotImportTrustedRootsDisplayRequest(CertificateImportFailures failures){
    this.failures = failures;
  }  
  
  public CertificateImportFailures getFailures(){
    return this.failures;
  }
}
