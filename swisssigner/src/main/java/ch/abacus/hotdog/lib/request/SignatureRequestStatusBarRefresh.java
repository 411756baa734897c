package ch.abacus.hotdog.lib.request;

/**
 * Refreshed alle Statusbar weil sich der Status des GlobalStatusHolders veraendert hat.
 */
public class SignatureRequestStatusBarRefresh {

}
