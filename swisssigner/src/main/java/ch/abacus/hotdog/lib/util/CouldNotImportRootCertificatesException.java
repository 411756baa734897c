/*
 * Subclass of NoSwissSignCARootsFoundException that passes message, cause and failure details to
 * its parent unchanged.
 */
package ch.abacus.hotdog.lib.util;

import ch.abacus.hotdog.lib.sign.CertificateImportFailures;

public class CouldNotImportRootCertificatesException extends NoSwissSignCARootsFoundException
{
  public CouldNotImportRootCertificatesException(String message, Throwable cause, CertificateImportFailures failures)
  {
    super(message, cause, failures);
  }
}
