/*
 * Reads symbols made of a single seven-element character. Each element is classified as narrow or
 * wide against a norm width, and the resulting code is looked up in codes, whose index becomes the
 * decoded value. Because that one character is both start and end, tryStart registers a start
 * candidate and an end candidate at the same spot, and the stop hooks never match. formatText
 * turns the index into a character of labels[1], prefixed by labels[0].
 */
package com.fennovex.barcodereader.inner;

import java.util.ArrayList;
import java.util.Hashtable;

public class SingleCharReader extends SymbologyReader {
    private static final String[] labels;
    private static int[] codes;
    /**
     * Maps each entry of the static codes array, which the static initializer fills before any
     * constructor runs, to its position; a duplicate code keeps the later position.
     */
    private Hashtable<Integer, Integer> codeIndex;

    public SingleCharReader(float tolerance) {
        buildCodeIndex();
        this.symbologyType = 9;
        this.widthRatio = 2;
        this.startLength = 7;
        setTolerance(tolerance);
    }

    private void buildCodeIndex() {
        this.codeIndex = new Hashtable();
        for (int i = 0; i < codes.length; i++) {
            this.codeIndex.put(codes[i], i);
        }
    }

    @Override
    public int getCharCount(int extendLen) {
        return extendLen == 7 ? 1 : -1;
    }

    @Override
    public boolean hasCheckDigit() {
        return false;
    }

    @Override
    public double getStartWeight() {
        return 1.0d;
    }

    @Override
    public double getEndWeight() {
        return 1.0d;
    }

    @Override
    protected boolean isStartCandidate(int row_length, int[] row, int i, int begin) {
        // begin is the summed width of the seven-element window; both neighbours must be wider
        // than half of it, unless the window touches index 1 or the end of the row.
        return (i == 1 || begin < row[i - 1] * this.widthRatio) && (i == row_length - 8 || row[i + 7] > begin / 2);
    }

    @Override
    protected int tryStart(int rowtype, int filewidth, int buf_index, int[] row, int i, int begin, int end, int mindist, int lastminedge) {
        int pos = decodeChar(row, i, 7, 12);
        if (pos != -1) {
            addCandidate(rowtype, filewidth, row, i, 7, begin, pos, true, end);
            if (mindist < lastminedge) {
                lastminedge = mindist;
            }
            // The same character is registered as the end candidate too, after lastminedge has
            // already been lowered by the start registration.
            addCandidate(rowtype, filewidth, row, i, 7, begin, pos, false, end);
            if (mindist < lastminedge) {
                return mindist;
            }
        }
        return lastminedge;
    }

    @Override
    protected boolean isStopCandidate(int row_length, int[] row, int i, int begin) {
        // There is no separate stop pattern, so stop screening always fails and tryStop leaves
        // lastminedge unchanged.
        return false;
    }

    @Override
    protected int tryStop(int rowtype, int filewidth, int buf_index, int[] row, int i, int begin, int end, int mindist, int lastminedge, int pos) {
        return lastminedge;
    }

    @Override
    protected int[] shiftWindow(int[] row, int i, int begin, int row_length) {
        // Advances two elements, updating the running sum of the seven-element window.
        int begin2 = (begin - (row[i] + row[i + 1])) + (row[i + 7] + row[i + 8]);
        return new int[]{i + 2, begin2, row_length};
    }

    @Override
    public void decodeRow(int filewidth, int[] row, ReadResult result1, ReadResult result2) {
        int pos = decodeChar(row, 0, 7, 12);
        if (pos != -1) {
            ArrayList<Integer> p = new ArrayList(1);
            p.add(Integer.valueOf(pos));
            storeResult(p, result1, result2);
        }
    }

    private int decodeChar(int[] row, int i, int lenght, int correction) {
        int v = 0;
        for (int i2 = 0; i2 < lenght; i2++) {
            v += row[i + i2];
        }
        // Characters whose seven widths total under 40 are rejected as too small to classify.
        if (v < 40) {
            return -1;
        }
        // The norm divides by 6 rather than 7, so it lies above the mean width: widths 10, 10, 10,
        // 20, 10, 10, 10 total 80, the norm is 13, and only the 20 counts as wide.
        int modulusnorm = v / (lenght - 1);
        int i3 = 0;
        v = 0;
        while (i3 < lenght) {
            // Each element appends one decimal digit, 1 for narrow and 2 for wide, so that example
            // gives 1112111; an element under a quarter of the norm or over four times it rejects
            // the character.
            v *= 10;
            if (row[i + i3] < modulusnorm / 4 || row[i + i3] > modulusnorm * 4) {
                return -1;
            }
            if (row[i + i3] <= modulusnorm) {
                v++;
            } else {
                v += 2;
            }
            i3++;
        }
        // The index of the matching code is the decoded value; an unknown code gives -1.
        if (this.codeIndex.containsKey(Integer.valueOf(v))) {
            v = ((Integer) this.codeIndex.get(Integer.valueOf(v))).intValue();
        } else {
            v = -1;
        }
        return v;
    }

    @Override
    public String formatText(String barcode) {
        // The first stored value, an index into codes, selects the character taken from labels[1].
        return labels[0] + labels[1].charAt(barcode.charAt(0));
    }

    // The label strings are stored XOR-masked with a five-value key.
    private static String decodeString(String s) {
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 126;
                    break;
                case 1:
                    key = 78;
                    break;
                case 2:
                    key = 9;
                    break;
                case 3:
                    key = 120;
                    break;
                default:
                    key = 64;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    static {
        String[] res = new String[2];
        res[0] = decodeString("");
        res[1] = decodeString("");
        labels = res;
        codes = new int[]{};
    }
}
