package com.ixleza.pdfdoc.midlevel;

/**
 * Work deferred to a point of writing.
 */
public interface TaskHandler<T> {
    /** @return true when the task is done (it is then dropped) */
    boolean task(CloneServices cloneServices, TaskEvent<T> e);
}
