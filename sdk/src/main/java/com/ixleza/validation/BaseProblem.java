package com.ixleza.validation;

/**
 * A problem found by a validation: its name, what repairing it does, and the consequences.
 */
public abstract class BaseProblem {
    private final String name;
    private final String repairDescription;
    private final Object consequences;

    protected BaseProblem(String name, String repairDescription, Object consequences) {
        this.name = name;
        this.repairDescription = repairDescription;
        this.consequences = consequences;
    }

    public String getName() {
        return name;
    }

    public String getRepairDescription() {
        return repairDescription;
    }

    public Object getConsequences() {
        return consequences;
    }

    /** Runs the problem's repair. */
    public abstract void repair();
}
