/*
 * Checked exception that keeps, besides message and cause, a CertificateImportFailures object
 * given by the thrower and returned unchanged by getFailures.
 */
package ch.abacus.hotdog.lib.util;

import ch.abacus.hotdog.lib.sign.CertificateImportFailures;

public class NoSwissSignCARootsFoundException extends Exception
{
  private CertificateImportFailures failures;
  
  public NoSwissSignCARootsFoundException(String message, Throwable t, CertificateImportFailures failures)
  {
    super(message, t);
    this.failures = failures;
  }
  
  public CertificateImportFailures getFailures()
  {
    return failures;
  }
}
