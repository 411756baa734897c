/*
 * Checked exception that only carries an Alias, set at construction and returned by getAlias.
 */
package ch.abacus.hotdog.lib.ui.sign;

import ch.abacus.hotdog.lib.util.report.sign.Alias;

public class IdenticalSubjectsException extends Exception {

	private Alias alias;

	public IdenticalSubjectsException(Alias alias) {
		this.alias = alias;

	}

	public Alias getAlias() {
		return alias;
	}

}
