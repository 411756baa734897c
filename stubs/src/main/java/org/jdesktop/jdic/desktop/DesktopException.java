// Stand-in for JDIC's org.jdesktop.jdic.desktop (not served by any registry): the checked
// exception of Desktop.
package org.jdesktop.jdic.desktop;

/**
 * Thrown when the desktop cannot carry out a request, for example when it has no mail client.
 */
public class DesktopException extends Exception {

	private static final long serialVersionUID = 1L;

	public DesktopException(String message, Throwable cause) {
		super(message, cause);
	}
}
