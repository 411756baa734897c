package com.ixleza.pdfdoc.midlevel;

/**
 * A point of writing reached: which one, who reached it, and the task's memo.
 */
public class TaskEvent<T> {
    public final CloneTask eventType;
    public final Object sender;
    public final T memo;

    public TaskEvent(CloneTask eventType, Object sender, T memo) {
        this.eventType = eventType;
        this.sender = sender;
        this.memo = memo;
    }
}
