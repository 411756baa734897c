// Stand-in for the electric.xml library (not served by any registry): the checked exception for
// XML that cannot be read or parsed, built on the JDK's DOM.
package electric.xml;

/**
 * Thrown when a document cannot be read or is not well-formed XML. An I/O failure while reading,
 * such as a missing file, is reported this way too; the original error is the cause.
 */
public class ParseException extends Exception {

	private static final long serialVersionUID = 1L;

	public ParseException(String message, Throwable cause) {
		super(message, cause);
	}
}
