package ch.abacus.hotdog.lib.os;

/**
 * Event Typen mit logischen Werten.
 */
public enum EventType {
	/**
	 * The constants carry no data; where a file name applies, it travels in OSEvent.
	 */
	About,
	/**
	 * Event Typ wird beim Druck eines Files gefeuert.
	 */
	Print,
	/**
	 * Event Typ wird beim Preferences Klick auf dem Icon geschehen ist.
	 */
	Preferences,
	/**
	 * Event Typ wird ausgelost, nachdem die File Menuauswahl geschehen ist.
	 */
	OpenFile,
	/**
	 * Event Typ wird ausgelost, nachdem die Applikation gestartet wurde.
	 */
	OpenApplication,
	/**
	 * Event Typ wird ausgelost, nachdem die Applikation ein weiteres Mal gestartet wurde.
	 */
	ReOpenApplication,
	/**
	 * Event Typ wird beim Beenden der Applikation gefeuert.
	 */
	Quit;
}
