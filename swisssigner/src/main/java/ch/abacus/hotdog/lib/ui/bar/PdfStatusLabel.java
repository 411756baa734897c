/*
 * Shows either a plain text label or a progress bar in the same spot of the status bar, using a
 * CardLayout with the cards "label" and "progress". Each mutator wraps its Swing work in a
 * Runnable that runs at once on the event dispatch thread and is queued there from any other
 * thread.
 */
package ch.abacus.hotdog.lib.ui.bar;

import ch.abacus.hotdog.lib.ui.JPanelEx;
import ch.abacus.lib.util.report.pdf.PdfListenerInterface;
import ch.abacus.lib.util.system.OperatingSystem;

import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

/**
 * Provides kind of in-place replacement for the status label text with progress bar 
 */
public class PdfStatusLabel extends JPanelEx
{
	private JProgressBar progressBar;
	private JLabel label;
	
	public PdfStatusLabel(PdfListenerInterface listenerInterface)
	{
		progressBar = new JProgressBar();
		label = new JLabel();

		setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
		if (OperatingSystem.isMac()) {
			Color color = UIManager.getDefaults().getColor("Panel.background").darker();
			this.setBackground(color);
		}
		this.setOpaque(false);
		progressBar.setOpaque(false);

		setLayout(new CardLayout(0, 0));
		// A 150-pixel minimum width keeps the text area from collapsing when the label is empty.
		label.setMinimumSize(new Dimension(150, 0));
		add(label, "label");

		progressBar.setFocusable(false);
		progressBar.setStringPainted(true);
		// Progress values are read against a maximum of 100, so callers pass percentages.
		progressBar.setMaximum(100);
		add(progressBar, "progress");
	}
	
	public void setText(final String s)
	{
		handleRunnable(new Runnable()
		{
			public void run() 
			{
				((CardLayout)getLayout()).show(PdfStatusLabel.this,"label");
				label.setText(s);
			}
		});
	}
	
	public void progress()
	{
		handleRunnable(new Runnable()
		{
			public void run() 
			{
				((CardLayout)getLayout()).show(PdfStatusLabel.this,"progress");
			}
		});
	}

	/**
	 * Read directly, not through handleRunnable, so off the event thread it can return a value
	 * that a queued update has not yet set.
	 */
	public int getProgressValue()
	{
		return progressBar.getValue();
	}
	
	public void progress(final int now, final String text)
	{
		handleRunnable(new Runnable()
		{
			public void run() 
			{
				((CardLayout)getLayout()).show(PdfStatusLabel.this,"progress");
				progressBar.setString(text);
				// -1 switches the bar to indeterminate mode and leaves the stored value unchanged.
				if (now == -1) {
					progressBar.setIndeterminate(true);
				}
				else {
					progressBar.setIndeterminate(false);
					progressBar.setValue(now);
				}
				// paint right away instead of waiting for the next repaint
				progressBar.paintImmediately(progressBar.getBounds());
			}
		});
	}

	/**
	 * On the event thread updates apply synchronously in call order; from other threads they run
	 * later, in the order they were queued.
	 */
	private void handleRunnable(Runnable r)
	{
		if(SwingUtilities.isEventDispatchThread())
			r.run();
		else 
			SwingUtilities.invokeLater(r);
	}
}
