/*
 * Modal-style progress popup, always on top and centred over its owner frame, with a label, a
 * progress bar and an optional cancel button. Callers configure it through setMax, setValue,
 * setProgressText and setCancel, show it with start and close it with stop, which also disposes
 * it.
 */
package ch.abacus.hotdog.lib.ui.sign;

import ch.abacus.hotdog.lib.GlobalStatusHolder;
import ch.abacus.hotdog.lib.ui.VerticalFlowLayout2;
import ch.abacus.lib.util.NlsMap;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JRootPane;

public class ProgressDialog extends JDialog
{
	private JProgressBar progressBar = new JProgressBar();
	private Component owner;
	private JLabel label;
	private JButton btnCancel;
	private static final Dimension SIZE = new Dimension(300, 120);

	public ProgressDialog(JFrame owner)
	{
		super(owner);
		this.owner = owner;
		populate();
	}

	/**
	 * A maximum of -1 switches the bar to indeterminate mode; any other value makes it determinate
	 * with that maximum.
	 */
	public void setMax(int max)
	{
		if (max == -1)
		{
			progressBar.setIndeterminate(true);
		}
		else
		{
			progressBar.setIndeterminate(false);
			progressBar.setMaximum(max);
		}
	}

	/**
	 * Each call adds another listener, so repeated calls register several.
	 */
	public void setCancel(ActionListener listener)
	{
		btnCancel.setVisible(true);
		btnCancel.addActionListener(listener);
	}

	public void setValue(int value)
	{
		progressBar.setValue(value);
	}

	/**
	 * @see java.awt.Dialog#setTitle(java.lang.String)
	 */
	@Override
	public void setTitle(String s)
	{
		setUndecorated(false);
		super.setTitle(s);
	}

	public void setProgressText(String text)
	{
		label.setText(text);
		Dimension size = SIZE;
		// Centres using the fixed 300x120 size: an owner at x=100 with width 500 puts the dialog
		// at x=100+(500-300)/2=200.
		setLocation(new Point(owner.getX() + (owner.getWidth() - size.width) / 2, owner.getY() + (owner.getHeight() - size.height) / 2));
	}

	private void populate()
	{
		NlsMap nlsMap = GlobalStatusHolder.instance.getNlsMap(GlobalStatusHolder.NlsType.Preview);

		JPanel panel = new JPanel();
		panel.setBorder(BorderFactory.createEmptyBorder(15, 15, 15, 15));
		getContentPane().add(panel);
		panel.setLayout(new VerticalFlowLayout2(VerticalFlowLayout2.HAlignment.Center, VerticalFlowLayout2.VAlignment.Middle, 15, 15, false, true));
		label = new JLabel(nlsMap.getText("please wait"));
		panel.add(label);
		panel.add(progressBar);
		btnCancel = new JButton(nlsMap.getText("button cancel"));
		btnCancel.setVisible(false);
		panel.add(btnCancel);
		// The dialog starts without a title bar; setTitle switches decorations back on.
		setUndecorated(true);
		getRootPane().setWindowDecorationStyle(JRootPane.FRAME);
		setAlwaysOnTop(true);
	}

	public void start(Dimension theSize)
	{
		// The bar is made indeterminate during pack and the previous mode is restored just before
		// the dialog is shown.
		boolean wasIndeterminate = progressBar.isIndeterminate();
		progressBar.setIndeterminate(true);
		Dimension size = theSize == null ? SIZE : theSize;
		pack();
		// The packed size replaces the computed one, and centring uses it in the same way as
		// setProgressText.
		size = getSize();
		setLocation(new Point(owner.getX() + (owner.getWidth() - size.width) / 2, owner.getY() + (owner.getHeight() - size.height) / 2));
		setSize(size);
		setResizable(false);
		progressBar.setIndeterminate(wasIndeterminate);
		setVisible(true);
	}

	public void stop()
	{
		progressBar.setIndeterminate(false);
		setVisible(false);
		dispose();
	}
}
