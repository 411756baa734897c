package com.ixleza.imaging.imageprocessing.filters;

/**
 * A matrix of integers, such as a morphology mask.
 */
public class IntegerMatrix {
    private final int[][] values;

    /** @param values the rows, each of the same length */
    public IntegerMatrix(int[][] values) {
        this.values = values;
    }

    public int getRows() {
        return values.length;
    }

    public int getColumns() {
        return values.length == 0 ? 0 : values[0].length;
    }

    public int getValue(int row, int column) {
        return values[row][column];
    }
}
