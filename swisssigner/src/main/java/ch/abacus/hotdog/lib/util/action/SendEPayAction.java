package ch.abacus.hotdog.lib.util.action;

import ch.abacus.hotdog.lib.ui.epay.EPayDialog;

import javax.swing.JFrame;

/**
 * 
 * Displays all available payment methods for a bill.
 */
public class SendEPayAction {

	private JFrame parent;

	public SendEPayAction(JFrame parent) {

		this.parent = parent;
	}

	/**
	 * Each call creates a new payment dialog owned by the parent frame.
	 */
	public void sendEPay() {
		EPayDialog dlg = new EPayDialog(parent);
		dlg.setVisible(true);
	}
}
