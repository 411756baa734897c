/*
 * Draws a thin line marker (a down or right arrow, a width or height bar, or a rectangle) inset by
 * two offset points. It uses the text colour while a reference control is enabled and the inactive
 * text colour otherwise. The panel listens for the control's "enabled" property and repaints when
 * it changes, so the colour follows it. The down arrow's length and the width and height bars take
 * a dimension from the reference control instead of the panel, so the panel is expected to line up
 * with that control. Each draw method restores the Graphics colour in a finally block.
 */
package ch.abacus.hotdog.lib.ui.sign;

import ch.abacus.hotdog.lib.ui.OSXPolish;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.UIManager;

/**
 * Panel drawing an arrow or dimension marker, colored by the enabled state of a reference control.
 */
public class ArrowPanel extends JPanel implements PropertyChangeListener
{
	private Type type;
	/**
	 * Inset from the panel's left (x) and top (y) edges. It defaults to zero.
	 */
	private Point offsetTopLeft = new Point(0, 0);
	/**
	 * Inset from the right (x) and bottom (y) edges, subtracted from the far edge's last pixel.
	 */
	private Point offsetBottomRight = new Point(0, 0);
	
	private JComponent referenceControl;

	/**
	 * The control must not be null, because the constructor registers this panel as its listener.
	 */
	public ArrowPanel(Type type, JComponent referenceControl)
	{
		super();
		OSXPolish.installPanel(this);
		this.type = type;
		this.referenceControl = referenceControl;
		this.referenceControl.addPropertyChangeListener(this);
		setLayout(new BorderLayout(0, 0));
	}
	
	public enum Type 
	{
		ArrowDown, ArrowRight, Width, Height, Rectangle
	}

	/**
	 * Only changes to "enabled" matter, because they alone change the marker colour.
	 */
	public void propertyChange(PropertyChangeEvent evt)
	{
		if ("enabled".equals(evt.getPropertyName()))
		{
			repaint();
		}
	}

	protected JComponent getReferenceControl()
	{
		// Falls back to the panel itself when there is no control.
		return this.referenceControl == null ? this : this.referenceControl;
	}
	
	public void setOffsetTopLeft(Point offset)
	{
		this.offsetTopLeft = offset;
	}

	/**
	 * Sets the same inset that getOffsetBottomRight returns.
	 */
	public void setOffsetRightBottom(Point offset)
	{
		this.offsetBottomRight = offset;
	}	

	public Point getOffsetTopLeft() 
	{
		return this.offsetTopLeft;
	}

	public Point getOffsetBottomRight() 
	{
		return this.offsetBottomRight;
	}
	
	@Override
	protected void paintComponent(Graphics g) 
	{
		super.paintComponent(g);
		switch (this.type)
		{
		case ArrowDown:
			drawArrowDownMarker((Graphics2D) g);
			break;
		case ArrowRight:
			drawArrowRightMarker((Graphics2D) g);
			break;
		case Height:
			drawHeightMarker((Graphics2D) g);
			break;
		case Width:
			drawWidthMarker((Graphics2D) g);
			break;
		case Rectangle:
			drawRectangleMarker((Graphics2D) g);
			break;
		}
	}

	private Color getCurrentColor()
	{
		return getReferenceControl().isEnabled() ? UIManager.getColor("textText") : UIManager.getColor("textInactiveText");
	}
	
	private void drawArrowDownMarker(Graphics2D g) 
	{
		Color color = g.getColor();
		try
		{
			g.setColor(getCurrentColor());
			// With zero offsets and a control height of 20, the shaft runs at x=3 from y=0 to
			// y=19. The head lines go from (0,16) to the tip (3,19) and back up to (6,16), making
			// a 7-pixel-wide head.
			g.drawLine(this.offsetTopLeft.x + 3, this.offsetTopLeft.y, this.offsetTopLeft.x + 3, getReferenceControl().getHeight() - 1 - this.offsetBottomRight.y);
			g.drawLine(this.offsetTopLeft.x, getReferenceControl().getHeight() - 1 - this.offsetBottomRight.y - 3, this.offsetTopLeft.x + 3, getReferenceControl().getHeight() - 1 - this.offsetBottomRight.y);
			g.drawLine(this.offsetTopLeft.x + 3, getReferenceControl().getHeight() - 1 - this.offsetBottomRight.y, this.offsetTopLeft.x + 6, getReferenceControl().getHeight() - 1 - this.offsetBottomRight.y - 3);
		}
		finally
		{
			g.setColor(color);
		}
	}

	private void drawArrowRightMarker(Graphics2D g) 
	{
		Color color = g.getColor();
		try
		{
			g.setColor(getCurrentColor());
			// With a panel width of 50 and zero offsets, the shaft lies at y=3 and ends at x=49.
			// The head lines start at (46,0) and (46,6).
			g.drawLine(this.offsetTopLeft.x, this.offsetTopLeft.y + 3, getWidth() - 1 - this.offsetBottomRight.x, this.offsetTopLeft.y + 3);
			g.drawLine(getWidth() - 1 - this.offsetBottomRight.x - 3, this.offsetTopLeft.y, getWidth() - 1 - this.offsetBottomRight.x, this.offsetTopLeft.y + 3);
			g.drawLine(getWidth() - 1 - this.offsetBottomRight.x - 3, this.offsetTopLeft.y + 6, getWidth() - 1 - this.offsetBottomRight.x, this.offsetTopLeft.y + 3);
		}
		finally
		{
			g.setColor(color);
		}
	}

	private void drawWidthMarker(Graphics2D g) 
	{
		Color color = g.getColor();
		try
		{
			g.setColor(getCurrentColor());
			// The bar lies at half the control's height, with 6-pixel end ticks. A height of 21
			// puts the bar at y=10 and the ticks from y=7 to y=13.
			g.drawLine(this.offsetTopLeft.x, getReferenceControl().getHeight() / 2, getWidth() - 1 - this.offsetBottomRight.x, getReferenceControl().getHeight() / 2);
			g.drawLine(this.offsetTopLeft.x, getReferenceControl().getHeight() / 2 - 3, this.offsetTopLeft.x, getReferenceControl().getHeight() / 2 + 3);
			g.drawLine(getWidth() - 1 - this.offsetBottomRight.x, getReferenceControl().getHeight() / 2 - 3, getWidth() - 1 - this.offsetBottomRight.x, getReferenceControl().getHeight() / 2 + 3);
		}
		finally
		{
			g.setColor(color);
		}
	}

	private void drawHeightMarker(Graphics2D g) 
	{
		Color color = g.getColor();
		try
		{
			g.setColor(getCurrentColor());
			// Mirrors the width marker: a vertical bar at half the control's width, with 6-pixel
			// ticks at both ends.
			g.drawLine(getReferenceControl().getWidth() / 2, this.offsetTopLeft.y, getReferenceControl().getWidth() / 2, getHeight() - 1 - this.offsetBottomRight.y);
			g.drawLine(getReferenceControl().getWidth() / 2 - 3, this.offsetTopLeft.y, getReferenceControl().getWidth() / 2 + 3, this.offsetTopLeft.y);
			g.drawLine(getReferenceControl().getWidth() / 2 - 3, getHeight() - 1 - this.offsetBottomRight.y, getReferenceControl().getWidth() / 2 + 3, getHeight() - 1 - this.offsetBottomRight.y);
		}
		finally
		{
			g.setColor(color);
		}
	}

	private void drawRectangleMarker(Graphics2D g) 
	{
		Color color = g.getColor();
		try
		{
			g.setColor(getCurrentColor());
			// drawRect covers width+1 pixels, hence the -1. A panel width of 100 with left and
			// right insets of 5 gives a width of 89, so the right edge is drawn at x=94.
			g.drawRect(this.offsetTopLeft.x, this.offsetTopLeft.y, getWidth() - 1 - this.offsetTopLeft.x - this.offsetBottomRight.x, getHeight() - 1 - this.offsetTopLeft.y - this.offsetBottomRight.y);
		}
		finally
		{
			g.setColor(color);
		}
	}
}
