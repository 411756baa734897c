package ch.abacus.hotdog.lib.request;

/**
 * Has no fields; its type alone is the signal.
 */
public class CreateCertifiedDocumentRequest {
	/*
	   * Wird gefeuert, damit ein unveraendertes PDF erstellt wird, das dann mit einem Zertifikat signiert werden kann
	*/
}
