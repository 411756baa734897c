/*
 * Checked exception that CRLStore.readCRLs throws to wrap any failure while downloading or parsing
 * revocation lists.
 */
package ch.abacus.lib.util.report.sign.crl;

public class CRLFetchException extends Exception {

    public CRLFetchException() {
        super();
    }

    public CRLFetchException(String message) {
        super(message);
    }

    public CRLFetchException(String message, Throwable cause) {
        super(message, cause);
    }

    public CRLFetchException(Throwable cause) {
        super(cause);
    }
}
