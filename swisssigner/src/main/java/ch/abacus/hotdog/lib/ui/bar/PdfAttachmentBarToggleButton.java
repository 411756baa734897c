/*
 * Builds an icon-only toggle button for the attachment bar that sends an AbaMenuBarEvent with its
 * id to the menubar accessor on each click. On platforms other than Mac it gets a fixed 24x24
 * size; on all platforms it sets segmented-button client properties for the look and feel.
 */
package ch.abacus.hotdog.lib.ui.bar;

import ch.abacus.lib.util.system.OperatingSystem;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Icon;
import javax.swing.JToggleButton;

public class PdfAttachmentBarToggleButton extends JToggleButton
{
	public PdfAttachmentBarToggleButton(final PdfMenubarAccessorInterface menuBar,
			final int id,
			final Icon icon,
			final String hint)
	{
		super(icon);
		if (!OperatingSystem.isMac())
		{
			this.setPreferredSize(new Dimension(24, 24));
		}
		this.putClientProperty("JButton.buttonType", "segmentedTextured");
		this.putClientProperty("JButton.segmentPosition", "only");
		this.setOpaque(false);
		this.setToolTipText(hint);
		this.setBorderPainted(true);
		this.setContentAreaFilled(true);
		// Not focusable, so clicking it does not take keyboard focus from the document view.
		this.setFocusable(false);
		this.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				// Sends the click whatever the new selected state is; the delegate sets the
				// selection from catalog events.
				menuBar.abaMenuClicked(new AbaMenuBarEvent(id, null));
			}
		});
	}
}
