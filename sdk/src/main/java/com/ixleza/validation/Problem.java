package com.ixleza.validation;

/**
 * A problem of an object of type T, repaired by its mechanism with a context of type C.
 */
public class Problem<T, C> extends BaseProblem {
    private final T source;
    private final C context;
    private final ReparationMechanism<T, C> mechanism;

    public Problem(T source, String name, String repairDescription, Object consequences, C context,
            ReparationMechanism<T, C> mechanism) {
        super(name, repairDescription, consequences);
        this.source = source;
        this.context = context;
        this.mechanism = mechanism;
    }

    public T getSource() {
        return source;
    }

    @Override
    public void repair() {
        if (mechanism != null)
            mechanism.task(this, context);
    }
}
