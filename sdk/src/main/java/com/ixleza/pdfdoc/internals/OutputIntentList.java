package com.ixleza.pdfdoc.internals;

import java.util.ArrayList;

/**
 * A list of the values of a PDF array entry (actions, output intents, numbers ...).
 */
public class OutputIntentList extends ArrayList<Object> {
    private static final long serialVersionUID = 1L;
}
