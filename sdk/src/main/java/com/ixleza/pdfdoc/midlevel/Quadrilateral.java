/*
 * Holds four corner points as floats and derives their axis-aligned bounding box. The points come
 * from a rectangle, from four points that are cloned, or from eight coordinates read as x,y pairs
 * for p1 to p4. getBounds takes the minimum and maximum over all four corners. The getters and
 * setters share point objects with the caller.
 */
package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

@AtalaInternal
public class Quadrilateral {
	Point2D.Float p1;
	Point2D.Float p2;
	Point2D.Float p3;
	Point2D.Float p4;

	/**
	 * Min and max let negative sizes work: x 10, width -4, y 20, height 5 gives p1 (6,20), p2
	 * (10,20), p3 (10,25) and p4 (6,25).
	 */
	public Quadrilateral(Rectangle2D.Float bounds) {
		float minY = (float) Math.min(bounds.getY(),
				bounds.getY() + bounds.getHeight());

		float maxY = (float) Math.max(bounds.getY(),
				bounds.getY() + bounds.getHeight());

		float minX = (float) Math.min(bounds.getX(),
				bounds.getX() + bounds.getWidth());

		float maxX = (float) Math.max(bounds.getX(),
				bounds.getX() + bounds.getWidth());

		p1 = new Point2D.Float(minX, minY);
		p2 = new Point2D.Float(maxX, minY);
		p3 = new Point2D.Float(maxX, maxY);
		p4 = new Point2D.Float(minX, maxY);
	}

	/**
	 * The clones keep later changes to the caller's points out of this object.
	 */
	public Quadrilateral(Point2D.Float p1, Point2D.Float p2, Point2D.Float p3,
			Point2D.Float p4) {
		this.p1 = (Point2D.Float) p1.clone();
		this.p2 = (Point2D.Float) p2.clone();
		this.p3 = (Point2D.Float) p3.clone();
		this.p4 = (Point2D.Float) p4.clone();
	}

	/**
	 * Exactly eight values are needed, and any other length throws.
	 */
	public Quadrilateral(float[] points) {
		if (points.length == 8) {
			p1 = new Point2D.Float(points[0], points[1]);
			p2 = new Point2D.Float(points[2], points[3]);
			p3 = new Point2D.Float(points[4], points[5]);
			p4 = new Point2D.Float(points[6], points[7]);
		} else
			throw new IllegalArgumentException(strings[2]);
	}

	/**
	 * Each double is narrowed to float.
	 */
	public Quadrilateral(double[] points) {
		if (points.length == 8) {
			p1 = new Point2D.Float((float) points[0], (float) points[1]);
			p2 = new Point2D.Float((float) points[2], (float) points[3]);
			p3 = new Point2D.Float((float) points[4], (float) points[5]);
			p4 = new Point2D.Float((float) points[6], (float) points[7]);
		} else
			throw new IllegalArgumentException(strings[1]);
	}

	public Quadrilateral(double[] points, int index) {
		// Only points[index] to points[index + 7] are read, so with length 10, index 2 passes and
		// index 3 throws.
		if (points.length >= index + 8) {
			p1 = new Point2D.Float((float) points[index + 0],
					(float) points[index + 1]);
			p2 = new Point2D.Float((float) points[index + 2],
					(float) points[index + 3]);
			p3 = new Point2D.Float((float) points[index + 4],
					(float) points[index + 5]);
			p4 = new Point2D.Float((float) points[index + 6],
					(float) points[index + 7]);
		} else
			throw new IllegalArgumentException(strings[0]);
	}

	/**
	 * Corners (0,0), (4,1), (3,5) and (-1,2) give x from -1 to 4 and y from 0 to 5, so the result
	 * is a 5 by 5 box at (-1,0).
	 */
	public Rectangle2D.Float getBounds() {
		float xMin = (float) Math
				.min(Math.min(p1.getX(), p2.getX()),
						Math.min(p3.getX(), p4.getX()));
		float yMin = (float) Math
				.min(Math.min(p1.getY(), p2.getY()),
						Math.min(p3.getY(), p4.getY()));
		float xMax = (float) Math.max(
				Math.max(p1.getX(), p2.getX()),
				Math.max(p3.getX(), p4.getX()));
		float yMax = (float) Math.max(
				Math.max(p1.getY(), p2.getY()),
				Math.max(p3.getY(), p4.getY()));
		return new Rectangle2D.Float(xMin, yMin, xMax - xMin, yMax - yMin);
	}

	/**
	 * Returns the stored point itself, so changing it changes this quadrilateral, and the setters
	 * likewise keep the given reference without cloning.
	 */
	public final Point2D.Float getP1() {
		return p1;
	}

	public final void setP1(Point2D.Float p1) {
		this.p1 = p1;
	}

	public final Point2D.Float getP2() {
		return p2;
	}

	public final void setP2(Point2D.Float p2) {
		this.p2 = p2;
	}

	public final Point2D.Float getP3() {
		return p3;
	}

	public final void setP3(Point2D.Float p3) {
		this.p3 = p3;
	}

	public final Point2D.Float getP4() {
		return p4;
	}

	public final void setP4(Point2D.Float p4) {
		this.p4 = p4;
	}

	/**
	 * These are the error messages: index 0 for the offset constructor, 1 for double[] and 2 for
	 * float[].
	 */
	private static final String[] strings;

	// Messages are stored XOR-encoded and decoded once when the class loads
	static {
		String[] encoded = { "", "", "" };
		strings = new String[encoded.length];
		for (int index = 0; index < encoded.length; index++) {
			char[] chars = encoded[index].toCharArray();
			for (int i = 0; i < chars.length; i++) {
				int key;

				switch (i % 5) {
				case 0:
					key = 82;
					break;
				case 1:
					key = 17;
					break;
				case 2:
					key = 53;
					break;
				case 3:
					key = 3;
					break;
				default:
					key = 23;
					break;
				}

				chars[i] = (char) (chars[i] ^ key);
			}
			strings[index] = new String(chars).intern();
		}
	}
}
