/*
 * Holds a single switch, on by default, that says whether damaged array elements are repaired.
 */
package com.ixleza.pdfdoc.repair;

/**
 * Options for problems of arrays.
 */
public class ArrayRepairOptions {
    private boolean repairDamagedElements = true;

    public boolean getRepairDamagedElements() {
        return repairDamagedElements;
    }

    public void setRepairDamagedElements(boolean value) {
        repairDamagedElements = value;
    }
}
