/*
 * Radio menu item that carries either an integer id or a Locale, depending on which constructor is
 * used.
 */
package ch.abacus.lib.util.report;

import java.util.Locale;

import javax.swing.JRadioButtonMenuItem;

public class JRadioMenuItemEx extends JRadioButtonMenuItem {
	private Locale locale;
	private int id;

	public JRadioMenuItemEx(int id, String str) {
		super(str);
		this.id = id;
	}

	public JRadioMenuItemEx(Locale uiLocale, Locale locale) {
		// Label example: German with an English UI locale gives "de (German)".
		super(locale.getLanguage() + " (" + locale.getDisplayName(uiLocale) + ")");
		this.locale = locale;
	}

	/**
	 * Items built with an id return null here, because only the Locale constructor sets this
	 * field.
	 */
	@Override
	public Locale getLocale() {
		return this.locale;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}
}
