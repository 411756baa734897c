package com.fennovex.barcodereader.inner;

/**
 * One reading of a bar code: the code values of its characters (one char each, 65535 for a
 * character that could not be told apart), the symbology that read it and how many scan lines
 * gave the same reading.
 */
public class ReadResult {
    private String text;
    private int symbologyType;
    private int count;

    public boolean isEmpty() {
        return count == 0;
    }

    public String getText() {
        return text;
    }

    public int getSymbologyType() {
        return symbologyType;
    }

    public int getCount() {
        return count;
    }

    void set(String text, int symbologyType) {
        this.text = text;
        this.symbologyType = symbologyType;
        this.count = 1;
    }

    void confirm() {
        count++;
    }
}
