package ch.abacus.hotdog.lib.request;

/**
 * Has no fields; its type alone starts validation.
 */
public class StartValidationRequest {
	/*
	 * wird gefeuert, um eine neue validation zu starten
	 */
}
