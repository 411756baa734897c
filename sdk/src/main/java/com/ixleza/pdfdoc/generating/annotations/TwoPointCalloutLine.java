package com.ixleza.pdfdoc.generating.annotations;

import com.ixleza.pdfdoc.geometry.PdfPoint;

/**
 * Specifies a two-point format for a callout line: a straight line from a
 * start point to an end point.
 */
public class TwoPointCalloutLine extends CalloutLine {

    /**
     * Construct a callout line from two points.
     *
     * @param startPoint    The tip point at the beginning of the callout line.
     * @param endPoint      The end point at the end of the callout line.
     */
    public TwoPointCalloutLine(PdfPoint startPoint,
            PdfPoint endPoint) {
        if (endPoint == null) {
            throw new IllegalArgumentException(messages[0]);
        }

        setStartPoint(startPoint);
        setEndPoint(endPoint);
    }

    @Override
    public double[] toDoubleArray() {
        return new double[] {
                getStartPoint().getX(),
                getStartPoint().getY(),
                getEndPoint().getX(),
                getEndPoint().getY()
        };
    }

    /**
     * Get the point on the page where the callout line starts
     */
    public final PdfPoint getStartPoint() {
        return startPoint;
    }

    /**
     * Set the point on the page where the callout line starts
     */
    public final void setStartPoint(PdfPoint startPointValue) {
        if (startPointValue == null) {
            throw new IllegalArgumentException(messages[1]);
        }

        startPoint = startPointValue;
    }

    private PdfPoint startPoint;

    /**
     * Get the end point of the callout line.
     */
    public final PdfPoint getEndPoint() {
        return endPoint;
    }


    /**
     * Set the end point of the callout line.
     */
    public final void setEndPoint(PdfPoint endPointValue) {
        if (endPointValue == null) {
            throw new IllegalArgumentException(messages[2]);
        }

        endPoint = endPointValue;
    }

    private PdfPoint endPoint;
    private static final String[] messages;
    static {
        String[] decoded = new String[3];
        String[] target = decoded;
        int index = 0;
        String encoded = "";
        int step = -1;
        decode:
        while (true) {
            int currentStep = step;
            char[] chars = encoded.toCharArray();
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
                                key = 121;
                                break;
                            case 1:
                                key = 6;
                                break;
                            case 2:
                                key = 84;
                                break;
                            case 3:
                                key = 105;
                                break;
                            default:
                                key = 125;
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
                    String value = new String(buffer).intern();
                    switch (currentStep) {
                        case 0:
                            target[index] = value;
                            target = decoded;
                            index = 2;
                            encoded = "";
                            step = 1;
                            continue decode;
                        case 1:
                            target[index] = value;
                            break decode;
                        default:
                            target[index] = value;
                            target = decoded;
                            index = 1;
                            encoded = "";
                            step = 0;
                            continue decode;
                    }
                }
                state = 0;
            }
        }
        messages = decoded;
    }
}
