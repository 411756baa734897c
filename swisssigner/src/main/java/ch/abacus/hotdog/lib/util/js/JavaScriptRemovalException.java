package ch.abacus.hotdog.lib.util.js;

/**
 * Exception which is thrown on errors of the removal process
 */
public class JavaScriptRemovalException extends Exception {

	/**
	 * Create a new exception with a message text.
	 * @param message
	 */
	public JavaScriptRemovalException(String message) {
		// Carries only the message; no cause is attached.
		super(message);
	}

}
