package com.fennovex.barcodereader.inner;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the scan-line symbology readers. A scan line is given as the widths of its runs,
 * bars and spaces in turn. A reader looks at windows of {@code startLength} runs: it tells
 * whether a window may be a start or a stop group (isStartCandidate / isStopCandidate),
 * decodes it (tryStart / tryStop, which report a group found with addCandidate) and moves on
 * (shiftWindow); decodeRow reads the runs of one symbol, from its first bar, and hands the
 * code values to storeResult.
 */
public abstract class SymbologyReader {
    /** A start or stop group found on a scan line. */
    public static class Candidate {
        public final int rowType;
        public final int offset;
        public final int runs;
        public final int width;
        public final int value;
        public final boolean start;
        public final int end;

        Candidate(int rowType, int offset, int runs, int width, int value, boolean start, int end) {
            this.rowType = rowType;
            this.offset = offset;
            this.runs = runs;
            this.width = width;
            this.value = value;
            this.start = start;
            this.end = end;
        }
    }

    protected int symbologyType;
    protected int widthRatio;
    protected int startLength;
    protected float tolerance;
    protected final List<Candidate> candidates = new ArrayList<Candidate>();

    public abstract int getCharCount(int extendLen);

    public abstract boolean hasCheckDigit();

    public int getCheckDigitIndex(String barcode) {
        return -1;
    }

    public abstract double getStartWeight();

    public abstract double getEndWeight();

    protected abstract boolean isStartCandidate(int row_length, int[] row, int i, int begin);

    protected abstract boolean isStopCandidate(int row_length, int[] row, int i, int begin);

    protected abstract int tryStart(int rowtype, int filewidth, int buf_index, int[] row, int i, int begin, int end, int mindist, int lastminedge);

    protected abstract int tryStop(int rowtype, int filewidth, int buf_index, int[] row, int i, int begin, int end, int mindist, int lastminedge, int pos);

    /** @return the next window: its first run, its width and the row length */
    protected abstract int[] shiftWindow(int[] row, int i, int begin, int row_length);

    public abstract void decodeRow(int filewidth, int[] row, ReadResult result1, ReadResult result2);

    /** @return the text of a reading (its code values), or null if it is not valid */
    public abstract String formatText(String barcode);

    public void setTolerance(float tolerance) {
        this.tolerance = tolerance;
    }

    /**
     * Records a start or stop group of {@code length} runs from run {@code i} of the row, its
     * width and decoded value; its offset is the sum of the runs before it.
     */
    protected void addCandidate(int rowtype, int filewidth, int[] row, int i, int length, int begin, int val, boolean isStart, int end) {
        int offset = 0;
        for (int k = 0; k < i; k++) {
            offset += row[k];
        }
        candidates.add(new Candidate(rowtype, offset, length, begin, val, isStart, end));
    }

    /**
     * Stores the code values of a row read: in result1 when it is empty or holds the same
     * reading (which then counts once more), else in result2, so that readings of several
     * lines that disagree are both kept.
     */
    protected void storeResult(List<Integer> codes, ReadResult result1, ReadResult result2) {
        StringBuilder text = new StringBuilder(codes.size());
        for (Integer code : codes) {
            text.append((char) code.intValue());
        }
        String reading = text.toString();
        if (result1.isEmpty()) {
            result1.set(reading, symbologyType);
        } else if (reading.equals(result1.getText())) {
            result1.confirm();
        } else if (!result2.isEmpty() && reading.equals(result2.getText())) {
            result2.confirm();
        } else {
            result2.set(reading, symbologyType);
        }
    }
}
