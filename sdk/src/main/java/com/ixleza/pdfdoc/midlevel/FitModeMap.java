package com.ixleza.pdfdoc.midlevel;

/**
 * The operands a destination has after its fit mode, by the mode's ordinal: 1 left, top, zoom (XYZ); 2, 3 none
 * (Fit, FitB); 4, 5 top (FitH, FitBH); 6 left (FitV, FitBV); 7 left, bottom, right, top (FitR).
 */
final class FitModeMap {
    static final int[] caseIndex = new int[FitMode.values().length];

    static {
        caseIndex[FitMode.XYZ.ordinal()] = 1;
        caseIndex[FitMode.FIT.ordinal()] = 2;
        caseIndex[FitMode.FIT_B.ordinal()] = 3;
        caseIndex[FitMode.FIT_H.ordinal()] = 4;
        caseIndex[FitMode.FIT_BH.ordinal()] = 5;
        caseIndex[FitMode.FIT_V.ordinal()] = 6;
        caseIndex[FitMode.FIT_BV.ordinal()] = 6;
        caseIndex[FitMode.FIT_R.ordinal()] = 7;
    }

    private FitModeMap() {
    }
}
