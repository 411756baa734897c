/*
 * Scroll pane whose three-argument constructor drops the border; the one-argument constructor
 * keeps the look-and-feel border.
 */
package ch.abacus.hotdog.lib.ui;

import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.JScrollPane;

public class PreviewScrollPane extends JScrollPane{

	public PreviewScrollPane(Component view, int vsbPolicy, int hsbPolicy) {
		super(view, vsbPolicy, hsbPolicy);
		setBorder(BorderFactory.createEmptyBorder());
	}

	public PreviewScrollPane(Component view) {
		super(view);
	}

}
