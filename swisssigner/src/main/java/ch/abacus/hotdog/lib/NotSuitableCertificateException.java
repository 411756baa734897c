/*
 * Checked exception raised when a selected certificate does not meet the active edition's
 * requirements.
 */
package ch.abacus.hotdog.lib;

public class NotSuitableCertificateException extends Exception {

    public NotSuitableCertificateException() {
        super();
    }

    public NotSuitableCertificateException(String message) {
        super(message);
    }

    public NotSuitableCertificateException(String message, Throwable cause) {
        super(message, cause);
    }

    public NotSuitableCertificateException(Throwable cause) {
        super(cause);
    }

}
