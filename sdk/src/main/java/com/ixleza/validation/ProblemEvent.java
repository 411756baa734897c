/*
 * An event that carries one BaseProblem; its source is whatever object raised the event.
 */
package com.ixleza.validation;

import java.util.EventObject;

/**
 * Tells that a problem was found.
 */
public class ProblemEvent extends EventObject {
    private static final long serialVersionUID = 1L;
    private final BaseProblem problem;

    public ProblemEvent(Object source, BaseProblem problem) {
        super(source);
        this.problem = problem;
    }

    public BaseProblem getProblem() {
        return problem;
    }
}
