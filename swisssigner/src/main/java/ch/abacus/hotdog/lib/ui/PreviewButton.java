/*
 * Builds a preview toolbar button from an icon or from text. Off macOS it is 24 by 24 pixels with
 * no painted border. The icon version also sets a button-type client property for the macOS look
 * and feel. Its tooltip always appears at the button's top-left corner.
 */
package ch.abacus.hotdog.lib.ui;

import ch.abacus.lib.util.system.OperatingSystem;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.MouseEvent;

import javax.swing.Icon;
import javax.swing.JButton;

public class PreviewButton extends JButton {

	public PreviewButton(Icon icon) {
		super(icon);

		// A hint read by the macOS Aqua look and feel.
		putClientProperty("JButton.buttonType", "segmentedTextured");
		if (!OperatingSystem.isMac()) {
			setPreferredSize(new Dimension(24, 24));
			setBorderPainted(false);
		} else if (OperatingSystem.isWindows()) {
			setRolloverEnabled(true);
			setBorderPainted(true);
			setBorder(null);
			setContentAreaFilled(false);
		}
	}

	public PreviewButton(String text) {
		super(text);

		if (!OperatingSystem.isMac()) {
			setPreferredSize(new Dimension(24, 24));
			setBorderPainted(false);
		}
	}

	@Override
	public Point getToolTipLocation(MouseEvent event) {
		// Places the tooltip at (0, 0) relative to the button, whatever the event.
		return new Point(0, 0);
	}

}
