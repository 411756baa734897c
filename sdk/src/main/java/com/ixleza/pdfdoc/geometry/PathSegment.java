/*
 * Represents one step of a drawing path as an action kind plus its points: a move or line holds
 * one destination point, a quadratic curve holds its control point then its end point, and a close
 * holds none. Segments are built through static factories and converted in path order to PDF path
 * operations. Each curve is raised to a cubic using the destination of the segment before it, so
 * conversion must walk segments in sequence. Transforming a segment yields a segment with mapped
 * points and leaves the original as it was.
 */
package com.ixleza.pdfdoc.geometry;

import com.ixleza.internals.reflection.SafeCast;
import com.ixleza.pdfdoc.PdfException;
import com.ixleza.pdfdoc.generating.rendering.PdfPathOperation;
import com.ixleza.pdfdoc.generating.shapes.PdfPath;
import com.ixleza.products.AtalaInternal;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The root path segment class.
 */
@AtalaInternal
public class PathSegment implements Serializable{

    private static final long serialVersionUID = 1L;
	
	/**
     * Gets the point(s) associated with this path segment.
     */
    private List<PdfPoint> _points;
    /**
     * Returns the stored list itself, so a caller that modifies it changes this segment, including
     * its equality and hash.
     */
    public final List<PdfPoint> getPoints() { return _points; }
	private final void setPoints(List<PdfPoint> value) { _points = value; }

    /**
     * Gets the path action kind for this segment.
     */
    private PathAction _action;
    public final PathAction getAction() { return _action; }
	private final void setAction(PathAction value) { _action = value; }

    /**
     * A curve ends at index 1 because index 0 holds its control point, while a move or line ends
     * at index 0. A close segment has no destination and throws.
     */
    public PdfPoint getDestinationPoint() {
    	if (getAction() == PathAction.CURVE)
    		return getPoints().get(1);
    	if (getAction() == PathAction.LINE || getAction() == PathAction.MOVE)
    		return getPoints().get(0);
    	throw new PdfException(_s[0]);
    }
    
    /**
     * Creates a move to path segment.
     */
    public static PathSegment moveTo(PdfPoint destPoint) {
        return new PathSegment(PathAction.MOVE, destPoint);
    }
    
    public static PathSegment moveTo(double x, double y) {
        return new PathSegment(PathAction.MOVE, new PdfPoint(x, y));
    }

    /**
     * Creates a line to path segment.
     * @param destPoint End Point for this line segment.
     */
    public static PathSegment lineTo(PdfPoint destPoint) {
        return new PathSegment(PathAction.LINE, destPoint);
    }

    public static PathSegment lineTo(double x, double y) {
        return new PathSegment(PathAction.LINE, new PdfPoint(x, y));
    }
    
    /**
     * Creates a close path segment.
     */
    public static PathSegment close() {
        return new PathSegment(PathAction.CLOSE);
    }

    /**
     * Creates a curve to path segment.
     * @param controlPoint Control point of the curve.
     * @param endPoint Ending point of the curve.
     */
    public static PathSegment curveTo(PdfPoint controlPoint, PdfPoint endPoint) {
        return new PathSegment(PathAction.CURVE, controlPoint, endPoint);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        // The text is a fixed prefix, then each point formatted with its x and y in stored order,
        // then the action name.
        sb.append(_s[3]);

        for (PdfPoint p : getPoints()) {
            sb.append(String.format(_s[2], p.getX(), p.getY()));
        }

        sb.append(getAction());
        return sb.toString();
    }
    
    /**
     * Two segments are equal when they share an action and have the same number of points with
     * identical x and y values in the same order.
     */
    public boolean equals(Object obj) {
    	PathSegment other = (PathSegment) SafeCast.as(obj, PathSegment.class);
        if (other == null) { return false; }
        if (other.getAction() != this.getAction()) { return false; }
        if (other.getPoints().size() != this.getPoints().size()) { return false; }
        for (int i = 0; i < this.getPoints().size(); i++) {
            if (other.getPoints().get(i).getX() != this.getPoints().get(i).getX()
                || other.getPoints().get(i).getY() != this.getPoints().get(i).getY()) { 
                return false; 
            }
        }

        return true;
    }
    
    public int hashCode() {
    	return getAction().hashCode() * 31 + getPoints().hashCode();
    }

    /**
     * Copies the varargs into a fresh list sized to their count, so a close segment gets an empty
     * list and a curve keeps its control point before its end point.
     */
    private PathSegment(PathAction action, PdfPoint... points) {
        setAction(action);
        setPoints(new ArrayList<PdfPoint>(points.length));

        for (PdfPoint p : points) {
            getPoints().add(p);
        }
    }

    /**
     * Returns the point two thirds of the way from first to last, which turns
     * a quadratic control point into a cubic one.
     */
    private static PdfPoint toCubicControlPoint(PdfPoint first, PdfPoint last)
    {
        LerpPoint lp = LerpPoint.lerp(first.getX(), first.getY(), last.getX(), last.getY(), 2.0 / 3.0);
        return new PdfPoint(lp.getX(), lp.getY());
    }

    public  PdfPathOperation toPdfPathOperation(PathSegment previous) {
        switch (getAction()) {
            case MOVE:
                return PdfPathOperation.moveTo(getPoints().get(0));
            case LINE:
                return PdfPathOperation.lineTo(getPoints().get(0));
            case CURVE:
                // The curve's start point comes from the previous segment, so previous must be a
                // move, line or curve; a null or close previous cannot supply it. For example,
                // start (0,0), control (3,3) and end (6,0) give cp1 (2,2) and cp2 (4,2).
                PdfPoint cp1 = toCubicControlPoint(previous.getDestinationPoint(), getPoints().get(0));
                PdfPoint cp2 = toCubicControlPoint(getPoints().get(1), getPoints().get(0));

                return PdfPathOperation.curveTo(cp1, cp2, getPoints().get(1));
            case CLOSE:
                return PdfPathOperation.close();
            default:
                throw new PdfException(_s[1]
                                          + getAction().toString());
        }
    }

    public PdfPathOperation toPdfPathOperation(PathSegment previous, PdfTransform t) {
        switch (getAction()) {
            case MOVE:
                return PdfPathOperation.moveTo(t.transform(getPoints().get(0)));
            case LINE:
                return PdfPathOperation.lineTo(t.transform(getPoints().get(0)));
            case CURVE:
                // Both control points are worked out from the untransformed quadratic points
                // first, and then each of the three cubic points is mapped through t.
                PdfPoint cp1 = toCubicControlPoint(previous.getDestinationPoint(), getPoints().get(0));
                PdfPoint cp2 = toCubicControlPoint(getPoints().get(1), getPoints().get(0));

                return PdfPathOperation.curveTo(t.transform(cp1), t.transform(cp2), t.transform(getPoints().get(1)));
            case CLOSE:
                return PdfPathOperation.close();
            default:
                throw new PdfException(_s[4]
                                          + getAction().toString());
        }
    }

    public static PdfPath appendToPdfPath(PdfPath cp, 
    		Iterable<PathSegment> segments) {
        // previous carries the last converted segment so that each curve knows where it starts. It
        // is null for the first segment, which therefore must not be a curve. Operations are
        // appended to the path's own list, and that same path is returned.
        PathSegment previous = null;

        for (PathSegment segment : segments)
        {
            cp.getPathOperations().add(
                segment.toPdfPathOperation(previous));
            previous = segment;
        }

        return cp;
    }
    
    public static ArrayList<PdfPathOperation> appendToPdfPathWithTransform(ArrayList<PdfPathOperation> pathOps, 
    		PdfTransform t, 
    		Iterable<PathSegment> segments) {
        // Walks the segments the same way as appendToPdfPath, but maps each operation through t
        // and adds it to the supplied list, which is returned.
        PathSegment previous = null;

        for (PathSegment segment : segments)
        {
            pathOps.add(
                segment.toPdfPathOperation(previous, t));
            previous = segment;
        }

        return pathOps;
    }

    /**
     * A curve maps its stored quadratic control and end points, not cubic ones. A close segment
     * holds no points, so the same instance is returned.
     */
    public PathSegment transform(PdfTransform t) {
    	switch (getAction()) {
	        case MOVE:
	            return moveTo(t.transform(getPoints().get(0)));
	
	        case LINE:
	            return lineTo(t.transform(getPoints().get(0)));
	
	        case CURVE:
	            return curveTo(
	                t.transform(getPoints().get(0)),
	                t.transform(getPoints().get(1)));
	
	        case CLOSE:
	            return this;
	
	        default:
	            throw new PdfException(_s[5] + getAction().toString());
		}
    }
    
    static private final String[] _s;

    // The strings are stored XOR-encoded and decoded once when the class loads.
    static {
        String[] encoded = {"", "", "", "", "", ""};
        char[] key = {17, 49, 83, 117, 112};
        _s = new String[encoded.length];
        // Each character is XORed with the key character at its position modulo the key length, so
        // the five key values repeat along longer strings.
        for (int n = 0; n < encoded.length; n++) {
            char[] chars = encoded[n].toCharArray();
            for (int i = 0; i < chars.length; i++) {
                chars[i] = (char) (chars[i] ^ key[i % key.length]);
            }
            _s[n] = new String(chars).intern();
        }
    }
}
