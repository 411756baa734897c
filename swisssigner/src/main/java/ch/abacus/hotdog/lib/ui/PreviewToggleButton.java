/*
 * Toggle-button counterpart of the preview button: 24 by 24 pixels with no painted border off
 * macOS, plus the macOS button-type client property, which is set on every platform.
 */
package ch.abacus.hotdog.lib.ui;

import ch.abacus.lib.util.system.OperatingSystem;

import java.awt.Dimension;

import javax.swing.Icon;
import javax.swing.JToggleButton;

public class PreviewToggleButton extends JToggleButton {

	public PreviewToggleButton(Icon icon) {
		super(icon);

		if (!OperatingSystem.isMac()) {
			setPreferredSize(new Dimension(24, 24));
			setBorderPainted(false);
		} else if (OperatingSystem.isWindows()) {
			setOpaque(false);
			setRolloverEnabled(true);
			setContentAreaFilled(false);
		}

		putClientProperty("JButton.buttonType", "segmentedTextured");
	}
}
