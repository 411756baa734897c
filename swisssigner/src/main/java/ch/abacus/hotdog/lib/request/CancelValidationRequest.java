package ch.abacus.hotdog.lib.request;

/**
 * Has no fields; receivers react to its type alone.
 */
public class CancelValidationRequest {
	/*
	 * wird gefeuert, um eine laufende Validierung abzubrechen
	 */
}
