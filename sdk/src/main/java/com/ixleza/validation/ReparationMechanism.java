package com.ixleza.validation;

/**
 * Repairs a problem of an object of type T.
 */
public abstract class ReparationMechanism<T, C> {
    public abstract void task(Problem<T, C> problem, C context);
}
