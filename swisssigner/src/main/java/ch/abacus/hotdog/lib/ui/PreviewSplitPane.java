/*
 * Builds a split pane that can show either side alone or both. Showing one side sets the divider
 * size to 0 and disables the divider, remembering the old size so it can be restored. The
 * divider's limits ignore hidden components. Shared state is mLastDividerSize, mVisibleMode and
 * JSplitPane's last divider location, which minimize and maximize update.
 */
package ch.abacus.hotdog.lib.ui;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JSplitPane;
import javax.swing.plaf.basic.BasicSplitPaneDivider;

public class PreviewSplitPane extends JSplitPane {

	/**
	 * -1 means no size has been recorded, and enabling the splitter then leaves the divider size
	 * as it is.
	 */
	private int mLastDividerSize = -1;
	
	public PreviewSplitPane(int orientation, Component a, Component b) {
		super(orientation, a, b);
		setBorder(BorderFactory.createEmptyBorder());
		// Writes JSplitPane's protected field directly, bypassing the overridden setter.
		dividerSize = getDividerSize();
	}
	
	static public enum SplitPaneMode {Left, Right, Top, Bottom, Both };
	/**
	 * Starts as Both, so a first call of setVisibleMode(Both) returns without changing anything.
	 */
	private SplitPaneMode mVisibleMode = SplitPaneMode.Both;

	
	public SplitPaneMode getVisibleMode() {
		return mVisibleMode;
	}

	@Override
	public void setDividerSize(int newSize) {
		super.setDividerSize(newSize);
		// Records every explicit size so that setEnableSplitter(true) can restore it.
		mLastDividerSize = newSize;
	}

	/**
	 * Enables the dragging of the splitter.
	 * @param value
	 */
	public void setEnableSplitter(boolean value)
	{

		// Size 8 disabled saves 8 and sets 0; a second disable keeps 8 because the size is already
		// 0; enabling restores 8.
		if (value == true) {
			if (mLastDividerSize != -1) {
				super.setDividerSize(mLastDividerSize);
			}
		}
		else {
			if (super.getDividerSize() != 0) {
				mLastDividerSize = super.getDividerSize();
			}
			super.setDividerSize(0);
		}

		// Enables or disables only the first divider component found.
		for (int i=0;i<super.getComponentCount();i++)
		{
			Component c = super.getComponent(i);
			if (c instanceof BasicSplitPaneDivider)
			{
				c.setEnabled(value);
				break;
			}
		}
	}

	/**
	 * Moves the divider to its minimum location and remembers that location.
	 */
	public void minimize()
	{
		setDividerLocation(getMinimumDividerLocation());
		// The stored location is what setVisibleMode(Both) later returns to.
		super.setLastDividerLocation(super.getDividerLocation());
	}


	/**
	 * Follows the computation of JSplitPane, but ignores the minimum size of an invisible right component.
	 */
	@Override
	public int getMaximumDividerLocation() {
		Dimension splitPaneSize = getSize();
		int maxLoc = 0;

		Component rightC = getRightComponent();
		if (rightC != null) {
			Insets insets = getInsets();
			Dimension minSize;
			// A hidden right component counts as zero minimum size: width 800, right minimum 200,
			// divider 8 and no insets gives 592 when visible and 792 when hidden.
			if (rightC.isVisible()) {
				minSize = rightC.getMinimumSize();
			}
			else {
				minSize = new Dimension(0, 0);
			}

			if (getOrientation() == JSplitPane.HORIZONTAL_SPLIT) {
				maxLoc = splitPaneSize.width - minSize.width;
			} else {
				maxLoc = splitPaneSize.height - minSize.height;
			}
			maxLoc -= getDividerSize();
			if (insets != null) {
				if (getOrientation() == JSplitPane.HORIZONTAL_SPLIT) {
					maxLoc -= insets.right;
				} else {
					maxLoc -= insets.top;
				}
			}
		}

		// Never returns less than the minimum location.
		return Math.max(getMinimumDividerLocation(), maxLoc);
	}

	@Override
	public int getMinimumDividerLocation() {
		int minLoc = 0;
		
		Component leftC = getLeftComponent();
		// A missing or hidden left component gives a minimum of 0.
		if (leftC != null && leftC.isVisible()) {
			Insets insets = getInsets();
			Dimension minSize = leftC.getMinimumSize();
			if (getOrientation() == JSplitPane.HORIZONTAL_SPLIT) {
				minLoc = minSize.width;
			} else {
				minLoc = minSize.height;
			}
			if (insets != null) {
				if (getOrientation() == JSplitPane.HORIZONTAL_SPLIT) {
					minLoc += insets.left;
				} else {
					minLoc += insets.top;
				}
			}
		}
		return minLoc;
	}

	/**
	 * Moves the divider to its maximum location and remembers that location.
	 */
	public void maximize()
	{
		setDividerLocation(getMaximumDividerLocation());
		setLastDividerLocation(getDividerLocation());
	}


	/**
	 * Sets which components are visible.
	 * @param visibleMode Left or Top shows only the first component,
	 * Right or Bottom only the second, Both shows both
	 */
	public void setVisibleMode(SplitPaneMode visibleMode) {
		// Repeating the current mode is a no-op, so the splitter state is not touched twice.
		if (mVisibleMode == visibleMode) {
			return;
		}
		mVisibleMode = visibleMode;
		
		switch (visibleMode) {
		case Top:
			case Left: {
				setEnableSplitter(false);
				setDividerLocation(0);
				getLeftComponent().setVisible(true);
				getRightComponent().setVisible(false);
				break;
		}
			case Bottom:
			case Right: {
				setEnableSplitter(false);
				setDividerLocation(0);
				getLeftComponent().setVisible(false);
				getRightComponent().setVisible(true);
				break;
		}
			case Both: {
				// With no stored location (-1) the divider goes to its maximum; otherwise it is
				// kept at least 350 pixels before the parent's end, e.g. parent 1000 wide with
				// stored 800 gives 650, while 500 is kept.
				if (super.getLastDividerLocation() == -1) {
					maximize();
				}
				else if (super.getLastDividerLocation() > (getOrientation() == JSplitPane.HORIZONTAL_SPLIT ? getParent().getSize().width : getParent().getSize().height) - 350) {
					setDividerLocation((getOrientation() == JSplitPane.HORIZONTAL_SPLIT ? getParent().getSize().width : getParent().getSize().height) - 350);
				}
				else {
					setDividerLocation(super.getLastDividerLocation());
				}
				getLeftComponent().setVisible(true);
				getRightComponent().setVisible(true);
				// The splitter is enabled only after both components are visible again.
				setEnableSplitter(true);
				break;
		}
		}
	}

}
