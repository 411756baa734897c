package com.ixleza.pdfdoc.repair;

/**
 * Whether an allowed problem is repaired; DEFAULT leaves the choice to the repair policy.
 */
public enum RepairAction {
    DEFAULT, REPAIR, NO_REPAIR
}
