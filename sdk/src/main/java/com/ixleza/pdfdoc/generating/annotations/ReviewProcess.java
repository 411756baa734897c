package com.ixleza.pdfdoc.generating.annotations;

/**
 * A review process of markup annotations (a state model) with the names of its states.
 */
public abstract class ReviewProcess {
    private final String[] stateNames;

    protected ReviewProcess(String[] stateNames) {
        this.stateNames = stateNames;
    }

    public final String[] getStateNames() {
        return stateNames;
    }

    public abstract String getProcessName();
}
