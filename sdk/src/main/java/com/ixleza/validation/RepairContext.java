package com.ixleza.validation;

/**
 * The state a validation hands to the repairs of the problems it finds.
 */
public class RepairContext {
    public RepairContext() {
    }
}
