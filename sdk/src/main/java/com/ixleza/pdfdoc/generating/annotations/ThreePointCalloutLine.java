package com.ixleza.pdfdoc.generating.annotations;

import com.ixleza.pdfdoc.geometry.PdfPoint;

/**
 * Specifies a three-point format for a callout line: a start point, a knee
 * where the line bends, and an end point.
 */
public class ThreePointCalloutLine extends TwoPointCalloutLine {

    /**
     * Construct a callout line from three points.
     *
     * @param startPoint    The tip point at the beginning of the callout line.
     * @param endPoint      The end point at the end of the callout line.
     * @param kneePoint     Where the line bends.
     */
    public ThreePointCalloutLine(PdfPoint startPoint,
            PdfPoint endPoint,
            PdfPoint kneePoint) {
        super(startPoint, endPoint);
        setKneePoint(kneePoint);
    }

    @Override
    public double[] toDoubleArray() {
        return new double[] {
                getStartPoint().getX(),
                getStartPoint().getY(),
                getKneePoint().getX(),
                getKneePoint().getY(),
                getEndPoint().getX(),
                getEndPoint().getY()
        };
    }

    /**
     * The point where the callout line bends.
     */
    public final PdfPoint getKneePoint() {
        return kneePoint;
    }

    public final void setKneePoint(PdfPoint kneePointValue) {
        if (kneePointValue == null) {
            throw new IllegalArgumentException(nullKneeMessage);
        }
        kneePoint = kneePointValue;
    }

    private PdfPoint kneePoint;
    private static final String nullKneeMessage;
    static {
        char[] chars = "".toCharArray();
        int length = chars.length;
        int position = 0;
        char[] buffer = chars;
        int state = length <= 1 ? 0 : 1;
        while (true) {
            if (state == 0) {
                char[] work = buffer;
                int at = position;
                while (true) {
                    char ch = work[at];
                    int key;
                    switch (position % 5) {
                        case 0:
                            key = 99;
                            break;
                        case 1:
                            key = 15;
                            break;
                        case 2:
                            key = 111;
                            break;
                        case 3:
                            key = 109;
                            break;
                        default:
                            key = 82;
                            break;
                    }
                    work[at] = (char) (ch ^ key);
                    position++;
                    if (length != 0) {
                        break;
                    }
                    work = buffer;
                    at = length;
                }
                state = 1;
                continue;
            }
            if (length <= position) {
                nullKneeMessage = new String(buffer).intern();
                break;
            }
            state = 0;
        }
    }
}
