package com.ixleza.pdfdoc.midlevel;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.List;

/**
 * Copies of objects made while writing (original to copy) and the tasks deferred to later points of writing.
 */
public class CloneServices {
    private final IdentityHashMap<Object, Object> copies = new IdentityHashMap<Object, Object>();
    private final List<DeferredTask<?>> tasks = new ArrayList<DeferredTask<?>>();

    /** @return the copy made of the original, or null */
    public Object getObject(Object original) {
        return copies.get(original);
    }

    public void putObject(Object original, Object copy) {
        copies.put(original, copy);
    }

    public void registerDeferredTask(DeferredTask<?> task) {
        tasks.add(task);
    }

    /** Runs the tasks at this point of writing; those that are done are dropped. */
    public void processTasks(CloneTask type, Object sender) {
        for (Iterator<DeferredTask<?>> it = new ArrayList<DeferredTask<?>>(tasks).iterator(); it.hasNext();) {
            DeferredTask<?> task = it.next();
            if (task.run(this, type, sender))
                tasks.remove(task);
        }
    }
}
