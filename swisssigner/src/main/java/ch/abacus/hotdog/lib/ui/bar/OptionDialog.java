/*
 * Shows a modal dialog with a message label, an info or error icon chosen by the message type, and
 * two buttons with caller-supplied texts. OK sets result to OK; Cancel and closing the window set
 * it to CANCEL, and each hides the dialog. showMessageDialog builds the dialog, blocks while it is
 * visible, disposes it and returns the recorded result.
 */
package ch.abacus.hotdog.lib.ui.bar;

import ch.abacus.hotdog.lib.images.ImageLoader;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class OptionDialog extends JDialog
{

	public static final int OK = 1;
	public static final int CANCEL = 0;

	public static final int TYPE_CONFIRM = 0;
	public static final int TYPE_ERROR = 1;

	/**
	 * Starts at 0, equal to CANCEL, so a dialog hidden by any other means reports CANCEL.
	 */
	private int result = 0;

	private OptionDialog(JFrame parent, String title, String msg, String okText, String cancelText,
			int messageType)
	{
		super(parent);
		this.setTitle(title);
		this.setModal(true);
		this.getContentPane().setLayout(new BorderLayout());
		JLabel label = new JLabel(msg);
		// Any message type other than TYPE_CONFIRM gets the error icon.
		if (messageType == TYPE_CONFIRM)
		{
			label.setIcon(ImageLoader.getImageIcon("inform.png"));
		}
		else
		{
			label.setIcon(ImageLoader.getImageIcon("error.png"));
		}

		this.getContentPane().add(label, BorderLayout.CENTER);
		JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.TRAILING, 2, 2));
		JButton btnOk = new JButton(okText);
		btnOk.addActionListener(new ActionListener()
		{

			public void actionPerformed(ActionEvent e)
			{
				result = OK;
				OptionDialog.this.setVisible(false);
			}
		});
		this.addWindowListener(new WindowAdapter()
		{

			@Override
			public void windowClosing(WindowEvent e)
			{
				result = CANCEL;
				OptionDialog.this.setVisible(false);
			}
		});
		JButton btnCancel = new JButton(cancelText);
		btnCancel.addActionListener(new ActionListener()
		{

			public void actionPerformed(ActionEvent e)
			{
				result = CANCEL;
				OptionDialog.this.setVisible(false);
			}
		});
		buttonPanel.add(btnOk);
		buttonPanel.add(btnCancel);

		btnOk.setDefaultCapable(true);
		// Makes Enter choose OK through the root pane's default button.
		this.getRootPane().setDefaultButton(btnOk);
		this.getContentPane().add(buttonPanel, BorderLayout.SOUTH);
		this.pack();
	}

	public int getResult()
	{
		return result;
	}

	public static final int showMessageDialog(JFrame parent, String msg, String title,
			int type, String ok, String cancel)
	{
		OptionDialog dlg = new OptionDialog(parent, title, msg, ok, cancel, type);
		dlg.setLocationRelativeTo(parent);
		// setVisible blocks here because the dialog is modal, and returns only after one of the
		// listeners hides it.
		dlg.setVisible(true);
		dlg.dispose();
		// The result field is still readable after dispose, which only frees the native window
		// resources.
		return dlg.getResult();
	}
}
