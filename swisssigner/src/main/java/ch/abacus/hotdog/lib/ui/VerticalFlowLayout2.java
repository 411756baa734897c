/*
 * Both size methods share one measuring routine over the visible children, while layoutContainer
 * makes two passes: the first adds up the preferred heights to find the used height and the last
 * visible component, the second places each child. The layout keeps no per-child state and
 * re-reads the parent's components on every call, so adding and removing components needs no
 * bookkeeping. All work runs under the parent's tree lock.
 */
package ch.abacus.hotdog.lib.ui;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;

/**
 * Lays the visible components out from top to bottom, each with its preferred height. With
 * horizontal fill every component gets the full width, otherwise its preferred width placed by the
 * horizontal alignment. With vertical fill the last component takes the height left over, otherwise
 * the column is placed by the vertical alignment.
 */
public class VerticalFlowLayout2 implements LayoutManager {

	public enum HAlignment {
		Left, Center
	}

	public enum VAlignment {
		Top, Middle
	}

	private final HAlignment hAlignment;
	private final VAlignment vAlignment;
	private final int hgap;
	private final int vgap;
	private final boolean hfill;
	private final boolean vfill;

	/**
	 * Horizontal fill without vertical fill, Left/Top alignment, gaps of 5.
	 */
	public VerticalFlowLayout2() {
		this(true, false);
	}

	public VerticalFlowLayout2(boolean hfill, boolean vfill) {
		this(HAlignment.Left, VAlignment.Top, 5, 5, hfill, vfill);
	}

	/**
	 * Because hfill is true here, the horizontal alignment does not move components; only the
	 * vertical alignment applies.
	 */
	public VerticalFlowLayout2(HAlignment hAlignment, VAlignment vAlignment) {
		this(hAlignment, vAlignment, 5, 5, true, false);
	}

	public VerticalFlowLayout2(HAlignment hAlignment, VAlignment vAlignment, int hgap, int vgap, boolean hfill, boolean vfill) {
		this.hAlignment = hAlignment;
		this.vAlignment = vAlignment;
		this.hgap = hgap;
		this.vgap = vgap;
		this.hfill = hfill;
		this.vfill = vfill;
	}

	public void addLayoutComponent(String name, Component comp) {
	}

	public void removeLayoutComponent(Component comp) {
	}

	public Dimension preferredLayoutSize(Container parent) {
		return layoutSize(parent, true);
	}

	public Dimension minimumLayoutSize(Container parent) {
		return layoutSize(parent, false);
	}

	/**
	 * Width is the widest child, height the sum of child heights plus one vgap between neighbours,
	 * and a gap on each outer side. For example, visible children of 100x20 and 80x30, no insets,
	 * and gaps of 5 give 110x65.
	 */
	private Dimension layoutSize(Container parent, boolean preferred) {
		synchronized (parent.getTreeLock()) {
			int width = 0;
			int height = 0;
			int count = 0;
			for (Component c : parent.getComponents()) {
				if (!c.isVisible())
					continue;
				Dimension d = preferred ? c.getPreferredSize() : c.getMinimumSize();
				width = Math.max(width, d.width);
				height += d.height;
				count++;
			}
			Insets insets = parent.getInsets();
			// Gaps go only between visible children, so zero or one child adds no inner gap.
			if (count > 1)
				height += (count - 1) * vgap;
			return new Dimension(width + insets.left + insets.right + 2 * hgap, height + insets.top + insets.bottom + 2 * vgap);
		}
	}

	public void layoutContainer(Container parent) {
		synchronized (parent.getTreeLock()) {
			Insets insets = parent.getInsets();
			int maxWidth = parent.getWidth() - insets.left - insets.right - 2 * hgap;
			int maxHeight = parent.getHeight() - insets.top - insets.bottom - 2 * vgap;
			Component last = null;
			int used = 0;
			// First pass: sum preferred heights and inner gaps, and remember the last visible
			// child for vertical fill.
			for (Component c : parent.getComponents()) {
				if (!c.isVisible())
					continue;
				if (last != null)
					used += vgap;
				used += c.getPreferredSize().height;
				last = c;
			}
			int y = insets.top + vgap;
			// Centring applies only when the column fits. With maxHeight 100 and used 60, the
			// column starts 20 lower.
			if (!vfill && vAlignment == VAlignment.Middle && used < maxHeight)
				y += (maxHeight - used) / 2;
			for (Component c : parent.getComponents()) {
				if (!c.isVisible())
					continue;
				Dimension d = c.getPreferredSize();
				int height = d.height;
				// The last child stretches down to the content bottom (insets.top + vgap +
				// maxHeight), but never below its preferred height. For example, with height 200,
				// no insets and gaps of 5, a last child at y=60 gets 135.
				if (vfill && c == last)
					height = Math.max(height, insets.top + vgap + maxHeight - y);
				int width = hfill ? maxWidth : Math.min(d.width, maxWidth);
				int x = insets.left + hgap;
				if (!hfill && hAlignment == HAlignment.Center)
					x += (maxWidth - width) / 2;
				c.setBounds(x, y, width, height);
				y += height + vgap;
			}
		}
	}
}
