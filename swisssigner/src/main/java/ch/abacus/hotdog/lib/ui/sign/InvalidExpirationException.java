/*
 * Checked exception carrying an Alias and a SigningUtilities.ExpirationType, both fixed at
 * construction and read back through getters; the constructor does not check either for null.
 */
package ch.abacus.hotdog.lib.ui.sign;

import ch.abacus.hotdog.lib.sign.SigningUtilities;
import ch.abacus.hotdog.lib.util.report.sign.Alias;

public class InvalidExpirationException extends Exception {

	private Alias alias;
	private SigningUtilities.ExpirationType expirationType;

	public InvalidExpirationException(Alias alias, SigningUtilities.ExpirationType expirationType) {
		this.alias = alias;
		this.expirationType = expirationType;

	}

	public Alias getAlias() {
		return alias;
	}

	public SigningUtilities.ExpirationType getExpirationType() {
		return expirationType;
	}

}
