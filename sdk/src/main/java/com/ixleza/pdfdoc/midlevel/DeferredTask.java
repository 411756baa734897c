/*
 * Binds a handler to a memo so it can run later: run wraps the event type, sender and memo in a
 * TaskEvent and returns the handler's boolean.
 */
package com.ixleza.pdfdoc.midlevel;

/**
 * A task handler with its memo.
 */
public class DeferredTask<T> {
    private final TaskHandler<T> handler;
    private final T memo;

    public DeferredTask(TaskHandler<T> handler, T memo) {
        this.handler = handler;
        this.memo = memo;
    }

    boolean run(CloneServices services, CloneTask type, Object sender) {
        return handler.task(services, new TaskEvent<T>(type, sender, memo));
    }
}
