package com.ixleza.pdfdoc.generating.annotations;

import java.io.Serializable;

/**
 * The callout line of a text box annotation, written as the coordinates of its points (/CL).
 */
public abstract class CalloutLine implements Serializable {
    private static final long serialVersionUID = 1L;

    /** The x and y of each point of the line, from its start. */
    public abstract double[] toDoubleArray();
}
