/*
 * Decodes Interleaved 2 of 5 rows from arrays of bar and space widths: five bars carry one digit
 * and the five spaces between them carry the next. While scanning, isStartCandidate and
 * isStopCandidate screen a 14-element window, and shiftWindow keeps that window's summed width
 * current as it steps two elements at a time. tryStart and tryStop confirm a window with
 * decodePattern before calling addCandidate. decodeRow reads a located row as a 14-element start
 * group, any number of 10-element pair groups and a 13-element stop group, collecting two digits
 * per group for storeResult. formatText then turns the values into ASCII digits, returning null
 * when the check digit option is on and the mod-10 weighted sum fails.
 */
package com.fennovex.barcodereader.inner;

import java.util.ArrayList;
import java.util.Hashtable;

public class Interleaved2of5Reader extends SymbologyReader {
    private static final String[] patterns;
    private static final Hashtable<String, Integer> patternIndex = new Hashtable();
    /**
     * Reused by every decodeRow call and cleared at its start, so an instance decodes one row at a
     * time; an entry of 65535 marks a digit whose pattern was ambiguous.
     */
    private ArrayList<Integer> digits = new ArrayList();
    private boolean checkDigit;
    /**
     * Scratch buffers for decodePattern, sized for the largest group of 14 elements; as wide
     * elements are picked, their entries in widths are overwritten with -1.
     */
    private char[] widthFlags = new char[14];
    /**
     * Hold the five wide/narrow flags of the bars and of the spaces of one digit pair; each array
     * becomes a lookup key for patternIndex.
     */
    private char[] barFlags = new char[5];
    private char[] spaceFlags = new char[5];
    private int[] widths = new int[14];

    public Interleaved2of5Reader(boolean checkDigitFlag, float tolerance) {
        this.checkDigit = checkDigitFlag;
        this.symbologyType = 6;
        this.widthRatio = 2;
        this.startLength = 14;
        setTolerance(tolerance);
    }

    @Override
    public int getCharCount(int extendLen) {
        // Accepts only lengths of the form 17 + 10k: 27 gives (27 - 7) / 5 = 4 characters and 37
        // gives 6, while 32 or 7 give -1.
        if (extendLen < 17 || extendLen % 10 != 7) {
            return -1;
        }
        return (extendLen - 7) / 5;
    }

    @Override
    public boolean hasCheckDigit() {
        return this.checkDigit;
    }

    @Override
    public int getCheckDigitIndex(String barcode) {
        if (this.checkDigit) {
            return barcode.length() - 1;
        }
        return -1;
    }

    @Override
    public double getStartWeight() {
        return 0.0d;
    }

    @Override
    public double getEndWeight() {
        return 0.0d;
    }

    @Override
    protected boolean isStartCandidate(int row_length, int[] row, int i, int begin) {
        // begin is the summed width of the 14 elements starting at i. Unless i is 1, the element
        // before them must be wider than half of begin, and the element right after the window
        // must be narrower than half of it.
        return i < row_length - 14 && (i == 1 || begin < row[i - 1] * this.widthRatio) && row[i + 14] < begin / 2;
    }

    @Override
    protected int tryStart(int rowtype, int filewidth, int buf_index, int[] row, int i, int begin, int end, int mindist, int lastminedge) {
        // mindist is passed in as the group's total width, so decodePattern does not sum the
        // elements itself.
        int pos = decodePattern(row, i, 14, 18, mindist, 256, 511);
        if (pos != -1) {
            // The high nibble is the bar digit, the first digit of the pair; 10 means the bars
            // were ambiguous, and then no candidate is added.
            int val = (pos - 256) / 16;
            if (val < 10) {
                addCandidate(rowtype, filewidth, row, i, 14, begin, val, true, end);
                if (mindist < lastminedge) {
                    return mindist;
                }
            }
        }
        return lastminedge;
    }

    @Override
    protected boolean isStopCandidate(int row_length, int[] row, int i, int begin) {
        // The window still spans 14 elements, so gap is the width of the 13 stop-group elements
        // and row[i + 13] is the element after them.
        int gap = begin - row[i + 13];
        return row[i - 1] < gap / 2 && (i == row_length - 14 || gap < row[i + 13] * this.widthRatio);
    }

    @Override
    protected int tryStop(int rowtype, int filewidth, int buf_index, int[] row, int i, int begin, int end, int mindist, int lastminedge, int pos) {
        // Subtracting the trailing element from mindist leaves the total width of the 13 stop
        // elements.
        int code = decodePattern(row, i, 13, 18, mindist - row[i + 13], 512, 767);
        if (code != -1) {
            // The low nibble is the space digit, which is the last digit of the symbol.
            int val = (code - 512) % 16;
            if (val < 10) {
                addCandidate(rowtype, filewidth, row, i, 13, begin, val, false, end);
                if (mindist < lastminedge) {
                    return mindist;
                }
            }
        }
        return lastminedge;
    }

    @Override
    protected int[] shiftWindow(int[] row, int i, int begin, int row_length) {
        // Stepping two elements keeps the window starting on the same kind of element. The sum
        // drops the first two widths and adds the next two: 140 - 20 + 25 = 145.
        int begin2 = (begin - (row[i] + row[i + 1])) + (row[i + 14] + row[i + 15]);
        return new int[]{i + 2, begin2, row_length};
    }

    @Override
    public void decodeRow(int filewidth, int[] row, ReadResult result1, ReadResult result2) {
        // The start group is four narrow elements followed by the first digit pair, 18 modules in
        // all; passing -1 makes decodePattern sum the widths itself.
        int code = decodePattern(row, 0, 14, 18, -1, 256, 511);
        if (code < 256 || code >= 512) {
            return;
        }
        this.digits.clear();
        code -= 256;
        int u = code / 16;
        code %= 16;
        // An ambiguous digit (10) is stored as 65535, which stays distinct from the valid digit
        // values 0 to 9.
        if (u == 10) {
            u = 65535;
        }
        this.digits.add(Integer.valueOf(u));
        if (code == 10) {
            code = 65535;
        }
        this.digits.add(Integer.valueOf(code));
        int i = 14;
        // Pair groups of 10 elements (14 modules) are read while more than 13 elements remain; any
        // group that fails to decode abandons the row with nothing stored.
        while (filewidth - i > 13) {
            code = decodePattern(row, i, 10, 14, -1, 0, 255);
            if (code < 0 || code >= 256) {
                return;
            }
            u = code / 16;
            code %= 16;
            if (u == 10) {
                u = 65535;
            }
            this.digits.add(Integer.valueOf(u));
            if (code == 10) {
                code = 65535;
            }
            this.digits.add(Integer.valueOf(code));
            i += 10;
        }
        // A result is stored only when exactly 13 elements remain and they decode as a stop group:
        // the last pair plus a wide bar, a narrow space and a narrow bar.
        if (filewidth - i == 13 && (code = decodePattern(row, i, 13, 18, -1, 512, 767)) >= 512 && code < 768) {
            code -= 512;
            u = code / 16;
            code %= 16;
            if (u == 10) {
                u = 65535;
            }
            this.digits.add(Integer.valueOf(u));
            if (code == 10) {
                code = 65535;
            }
            this.digits.add(Integer.valueOf(code));
            storeResult(this.digits, result1, result2);
        }
    }

    private boolean checksumValid(String barcode) {
        // Digits here are raw values, not ASCII. The last one is the check digit; x sums every
        // second digit going left from the one before it (weight 3), and y sums the rest (weight
        // 1).
        int v = barcode.charAt(barcode.length() - 1);
        int x = 0;
        for (int i = barcode.length() - 2; i >= 0; i -= 2) {
            x += barcode.charAt(i);
        }
        int y = 0;
        for (int i2 = barcode.length() - 3; i2 >= 0; i2 -= 2) {
            y += barcode.charAt(i2);
        }
        // Digits 1,2,3,6 give x = 4 and y = 2, and 12 + 2 + 6 = 20 is a multiple of 10, so they
        // pass; 1,2,3,4 give 18 and fail.
        return ((x * 3) + y) + v == (((x * 3) + y) + v) / 10 * 10;
    }

    /*
     * Marks the widest bars (even positions) and spaces (odd positions) as wide
     * and looks up both five-element patterns. Returns the bar digit * 16 plus the
     * space digit (10 for an ambiguous pattern), offset by 256 for the start and
     * 512 for the stop group, or -1 if the elements do not form a valid group.
     */
    private int decodePattern(int[] row, int i, int code_length, int divider, int correll_val, int lower_limit, int higher_limit) {
        // Any supplied total other than -1 takes the place of the sum of the group's widths.
        int total = correll_val;
        if (total == -1) {
            total = 0;
            for (int len = 0; len < code_length; len++) {
                total += row[i + len];
            }
        }
        // ml is 1.5 narrow modules, the threshold between narrow and wide. A 10-element group
        // totalling 140 over 14 modules gives ml = 420 / 28 = 15, so any width under 5 or over 60
        // rejects the group.
        int ml = (total * 3) / (divider * 2);
        for (int h = 0; h < code_length; h++) {
            int w = row[i + h];
            if (w < ml / 3) {
                return -1;
            }
            if (w > ml * 4) {
                return -1;
            }
        }
        for (int h = 0; h < code_length; h++) {
            widths[h] = row[i + h];
            widthFlags[h] = '0';
        }
        int wideCount;
        // The stop group has a third wide bar, the stop element's own, besides the two wide bars
        // of the digit; all other groups have two.
        if (code_length == 13) {
            wideCount = 3;
        } else {
            wideCount = 2;
        }
        int v = 0;
        // Picks the widest bars one at a time, blanking each with -1 so the next pass finds the
        // next widest. Ties go to the earlier index, and v ends as the width of the last bar
        // picked.
        for (int j = 0; j < wideCount; j++) {
            int mi = 0;
            v = 0;
            for (int idx = 0; idx < code_length; idx += 2) {
                if (widths[idx] > v) {
                    v = widths[idx];
                    mi = idx;
                }
            }
            widths[mi] = -1;
            widthFlags[mi] = '1';
        }
        // If a bar still marked narrow equals the last wide one, the split is ambiguous: bars 30,
        // 30, 30, 10, 10 pick the first two, leave a 30, and the bar digit becomes 10.
        int mismatch_left = 0;
        for (int idx = 0; idx < code_length; idx += 2) {
            if (widths[idx] == v) {
                mismatch_left = 1;
            }
        }
        // Spaces are split the same way, always with exactly two wide ones.
        for (int j = 0; j < 2; j++) {
            int ma = 0;
            v = 0;
            for (int idx = 1; idx < code_length; idx += 2) {
                if (widths[idx] > v) {
                    v = widths[idx];
                    ma = idx;
                }
            }
            widths[ma] = -1;
            widthFlags[ma] = '1';
        }
        int mismatch_right = 0;
        for (int idx = 1; idx < code_length; idx += 2) {
            if (widths[idx] == v) {
                mismatch_right = 1;
            }
        }
        // A start group must have its four leading elements narrow; they are then dropped so that
        // flags 0 to 9 hold the digit pair. A stop group must end with a wide bar, a narrow space
        // and a narrow bar.
        if (code_length == 14) {
            for (int idx = 0; idx < 4; idx++) {
                if (widthFlags[idx] != '0') {
                    return -1;
                }
            }
            for (int idx = 4; idx < 14; idx++) {
                widthFlags[idx - 4] = widthFlags[idx];
            }
        } else if (code_length == 13 && !(widthFlags[10] == '1' && widthFlags[11] == '0' && widthFlags[12] == '0')) {
            return -1;
        }
        // Even flags belong to the bars and odd flags to the spaces, giving one five-character key
        // per digit.
        for (int idx = 0; idx < 10; idx += 2) {
            barFlags[idx / 2] = widthFlags[idx];
            spaceFlags[idx / 2] = widthFlags[idx + 1];
        }
        String barKey = new String(barFlags);
        String spaceKey = new String(spaceFlags);
        int x;
        // Ambiguous bars or spaces give 10 without a lookup; an unknown key rejects the whole
        // group.
        if (mismatch_left != 0) {
            x = 10;
        } else {
            if (!patternIndex.containsKey(barKey)) {
                return -1;
            }
            x = patternIndex.get(barKey).intValue();
        }
        int y;
        if (mismatch_right != 0) {
            y = 10;
        } else {
            if (!patternIndex.containsKey(spaceKey)) {
                return -1;
            }
            y = patternIndex.get(spaceKey).intValue();
        }
        // Bar 3 and space 7 in a stop group give 3 * 16 + 7 + 512 = 567.
        int result = (x * 16) + y;
        if (code_length == 14) {
            result += 256;
        } else if (code_length == 13) {
            result += 512;
        }
        return result;
    }

    @Override
    public String formatText(String barcode) {
        if (this.checkDigit && !checksumValid(barcode)) {
            return null;
        }
        String result = "";
        for (int i = 0; i < barcode.length(); i++) {
            // Adding 48 turns each raw digit value 0 to 9 into its ASCII character.
            result = result + ((char) (barcode.charAt(i) + 48));
        }
        return result;
    }

    // The pattern strings are stored XOR-masked with a five-value key.
    private static String decodeString(String s) {
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 52;
                    break;
                case 1:
                    key = 55;
                    break;
                case 2:
                    key = 59;
                    break;
                case 3:
                    key = 50;
                    break;
                default:
                    key = 106;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    static {
        String[] res = new String[10];
        res[0] = decodeString("");
        res[1] = decodeString("");
        res[2] = decodeString("");
        res[3] = decodeString("");
        res[4] = decodeString("");
        res[5] = decodeString("");
        res[6] = decodeString("");
        res[7] = decodeString("");
        res[8] = decodeString("");
        res[9] = decodeString("");
        patterns = res;
        // Maps each five-flag pattern to its digit; decodePattern looks up bars and spaces in this
        // one table.
        for (int i = 0; i < patterns.length; i++) {
            patternIndex.put(patterns[i], i);
        }
    }
}
