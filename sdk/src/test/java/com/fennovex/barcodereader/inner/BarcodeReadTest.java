package com.fennovex.barcodereader.inner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * Reading drawn scan lines. The symbology tables (Interleaved2of5Reader's bar patterns,
 * SingleCharReader's codes) are blank in this snapshot, so no clean character is recognised;
 * only Interleaved 2 of 5 groups whose wide elements can't be told apart are read, as unknown
 * characters.
 */
public class BarcodeReadTest {
    private static final char UNKNOWN = 65535;

    /** The runs of a scan line from its first bar: n narrow (2), w wide (4), W wider (6). */
    private static int[] runs(String pattern) {
        int[] row = new int[pattern.length()];
        for (int i = 0; i < row.length; i++)
            row[i] = pattern.charAt(i) == 'n' ? 2 : pattern.charAt(i) == 'w' ? 4 : 6;
        return row;
    }

    @Test
    public void interleaved2of5ReadsRowsIntoResults() {
        Interleaved2of5Reader reader = new Interleaved2of5Reader(false, 0.5f);
        ReadResult first = new ReadResult();
        ReadResult second = new ReadResult();

        // "1234": start nnnn, pair 1/2 (bars wnnnw, spaces nwnnw), pair 3/4 (wwnnn, nnwnw), stop Wnn
        int[] clean = runs("nnnn" + "wnnwnnnnww" + "wnwnnwnnnw" + "Wnn");
        assertEquals(4, reader.getCharCount(clean.length)); // start 4, two digits per 10, stop 3
        reader.decodeRow(clean.length, clean, first, second);
        assertTrue("blank pattern table: no digit is recognised", first.isEmpty());

        // each group has three wide bars and three wide spaces: every digit is ambiguous
        int[] ambiguous = runs("nnnn" + "wwwwwwnnnn" + "wwwwwwnnnn" + "Wnn");
        reader.decodeRow(ambiguous.length, ambiguous, first, second);
        assertEquals(6, first.getSymbologyType());
        assertEquals(String.valueOf(new char[] { UNKNOWN, UNKNOWN, UNKNOWN, UNKNOWN }), first.getText());
        reader.decodeRow(ambiguous.length, ambiguous, first, second);
        assertEquals(2, first.getCount());
        assertTrue(second.isEmpty());
    }

    @Test
    public void singleCharReaderFindsNoCodeInBlankTable() {
        SingleCharReader reader = new SingleCharReader(0.5f);
        ReadResult first = new ReadResult();
        int[] row = { 8, 4, 4, 8, 4, 4, 8 };
        reader.decodeRow(row.length, row, first, new ReadResult());
        assertTrue(first.isEmpty());
    }
}
