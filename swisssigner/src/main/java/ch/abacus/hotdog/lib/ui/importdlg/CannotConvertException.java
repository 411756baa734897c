package ch.abacus.hotdog.lib.ui.importdlg;

/**
 * An image could not be converted into a PDF.
 */
public class CannotConvertException extends Exception {

    public CannotConvertException(Throwable cause) {
        super(cause);
    }
}
