package com.ixleza.validation;

/**
 * An object that checks itself and lists what is wrong with it.
 */
public interface Validatable {
    RepairContext makeRepairContext(Object container);

    void validate(ProblemList problems, RepairContext context);
}
