package com.ixleza.pdfdoc.generating.rendering;

import com.ixleza.pdfdoc.geometry.PathAction;
import com.ixleza.pdfdoc.geometry.PdfPoint;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PdfPathOperation implements Serializable {
	private static final long serialVersionUID = 1L;

	// ///////////////////////
	// Fields
	//

	private ArrayList<PdfPoint> points;
	private PathAction action;

	// ///////////////////////
	// Methods
	//

	private PdfPathOperation(PathAction action, PdfPoint... pointsar) {
		this.action = action;
		this.points = new ArrayList<PdfPoint>(pointsar.length);
		for (PdfPoint p : pointsar) {
			points.add(p);
		}
	}

	public final List<PdfPoint> getPoints() {
		return points;
	}

	/**
	 * Return type of operation about to be performed
	 */
	public final PathAction getAction() {
		return action;
	}

	/**
	 * The point to where this operation sends the cursor
	 */
	public final PdfPoint getDestinationPoint() {
		if (action == PathAction.CURVE) {
			return points.get(2);
		} else {
			return points.get(0);
		}
	}

	/**
	 * Generates a MOVE operation to the supplied destination point
	 */
	public static PdfPathOperation moveTo(PdfPoint p) {
		return new PdfPathOperation(PathAction.MOVE, new PdfPoint(p));
	}

	/**
	 * Generates a MOVE operation to the supplied destination point
	 */
	public static PdfPathOperation moveTo(double x, double y) {
		return new PdfPathOperation(PathAction.MOVE, new PdfPoint(x, y));
	}

	/**
	 * Generates a LINE operation to the supplied destination point
	 */
	public static PdfPathOperation lineTo(PdfPoint p) {
		return new PdfPathOperation(PathAction.LINE, new PdfPoint(p));
	}

	/**
	 * Generates a LINE operation to the supplied destination point
	 */
	public static PdfPathOperation lineTo(double x, double y) {
		return new PdfPathOperation(PathAction.LINE, new PdfPoint(x, y));
	}
	
	public static PdfPathOperation close() {
		return new PdfPathOperation(PathAction.CLOSE);
	}

	/**
	 * Generates a CURVE operation to the final destination point p represented
	 * by the last point in the vector, having the specified curvature defined
	 * by the points p1 and p2
	 */
	public static PdfPathOperation curveTo(PdfPoint p1, PdfPoint p2, PdfPoint p) {
		return new PdfPathOperation(PathAction.CURVE, new PdfPoint(p1),
				new PdfPoint(p2), new PdfPoint(p));
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append(_prefix);
		for (PdfPoint p : points) {
			sb.append(p.toString());
		}
		sb.append(action.name());
		return sb.toString();
	}

	@Override
	public boolean equals(Object obj) {

		if (obj == null)
			return false;
		if (!(obj instanceof PdfPathOperation))
			return false;

		PdfPathOperation op = (PdfPathOperation) obj;
		if (this.action != op.action)
			return false;
		if (this.points.size() != op.points.size())
			return false;

		for (int i = 0; i < this.points.size(); i++) {
			if (!this.points.get(i).equals(op.points.get(i)))
				return false;
		}

		return true;
	}

	private static final String _prefix;

	// Decodes the XOR-obfuscated prefix; at least one character is always decoded.
	static {
		char[] charArray = "".toCharArray();
		int charsLength = charArray.length;
		int charIndex = 0;
		do {
			int encodeNum;
			switch(charIndex % 5)
			{
			case 0:
				encodeNum = 84;
				break;
			case 1:
				encodeNum = 73;
				break;
			case 2:
				encodeNum = 73;
				break;
			case 3:
				encodeNum = 63;
				break;
			default:
				encodeNum = 8;
				break;
			}
			charArray[charIndex] = (char)(charArray[charIndex] ^ encodeNum);
			charIndex++;
		} while (charIndex < charsLength);
		
		String encodedString = new String(charArray);
		_prefix = encodedString.intern();
	}
	
}
