package ch.abacus.hotdog.lib.util.auth.provider;

/**
 * Unchecked exception thrown when a root certificate cannot be loaded or encoded, so callers such
 * as TrustedTSARoots need no throws clause.
 */
public class TrustedRootSerializationException extends RuntimeException {

    public TrustedRootSerializationException() {
    }

    public TrustedRootSerializationException(String message) {
        super(message);
    }

    public TrustedRootSerializationException(String message, Throwable cause) {
        super(message, cause);
    }

    public TrustedRootSerializationException(Throwable cause) {
        super(cause);
    }
}
