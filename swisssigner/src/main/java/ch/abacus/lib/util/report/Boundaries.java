/*
 * Mutable integer rectangle stored as its four edges, with width and height helpers, a
 * corner-point constructor and value-based equals and hashCode.
 */
package ch.abacus.lib.util.report;

import java.awt.Point;

public class Boundaries {
	public int  left;
	public int  top;
	public int  right;
	public int  bottom;

	public Boundaries(Boundaries boundaries) {
		this.left = boundaries.left;
		this.top = boundaries.top;
		this.bottom = boundaries.bottom;
		this.right = boundaries.right;

	}

	
	/**
	 * The arguments come in the order top, left, right, bottom, while getArea returns left, top,
	 * right, bottom.
	 */
	public Boundaries(int top, int left, int right, int bottom) {
		this.left = left;
		this.top = top;
		this.right = right;
		this.bottom = bottom;
	}

	public Boundaries(Point topleft, Point bottomright) {
		this.left = topleft.x;
		this.top = topleft.y;
		this.right = bottomright.x;
		this.bottom = bottomright.y;
	}

	/**
	 * Swaps only right and bottom; left and top stay as they are. For example, right 100 and
	 * bottom 50 become right 50 and bottom 100. This swaps width and height only when left equals
	 * top.
	 */
	public void rotate() {
		int oldRight = this.right;
		int oldBottom = this.bottom;
		this.right = oldBottom;
		this.bottom = oldRight;
	}
	
	public Point getTopLeft() {
		return new Point(left, top);
	}

	public Point getBottomRight() {
		return new Point(right, bottom);
	}

	public int getHorizontalDistance() {
		return right - left;
	}

	public int getVerticalDistance() {
		return bottom - top;
	}

	public Point getDistance() {
		return new Point(getHorizontalDistance(), getVerticalDistance());
	}

	public int[] getArea() {
		return new int[] { left, top, right, bottom };
	}

	@Override
	public boolean equals(Object other) {
		if (other instanceof Boundaries) {
			Boundaries p = (Boundaries) other;
			return left == p.left && top == p.top && right == p.right && bottom == p.bottom;
		}
		return false;
	}

	@Override
	public int hashCode() {
		// Weighted sum of the same four fields that equals compares, so equal objects always hash
		// alike. Large values wrap around in int arithmetic.
		return left + top * 2 + right * 3 + bottom * 4;
	}
}
