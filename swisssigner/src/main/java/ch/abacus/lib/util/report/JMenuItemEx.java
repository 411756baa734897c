package ch.abacus.lib.util.report;

import javax.swing.JMenuItem;

/**
 * Menu item that carries the id of its command, so one listener can serve several items.
 */
public class JMenuItemEx extends JMenuItem {
	private int id;

	public JMenuItemEx(int id) {
		this.id = id;
	}

	public JMenuItemEx(int id, String caption) {
		super(caption);
		this.id = id;
	}

	public int getId() {
		return id;
	}
}
