package com.ixleza.pdfdoc;

import com.ixleza.validation.RepairContext;

/**
 * The repair context of an object outside a document (a bookmark validated on its own).
 */
public class ObjectRepairContext extends RepairContext {
    private final Object container;

    public ObjectRepairContext(Object container) {
        this.container = container;
    }

    public Object getContainer() {
        return container;
    }
}
