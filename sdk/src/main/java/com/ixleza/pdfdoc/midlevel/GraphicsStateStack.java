package com.ixleza.pdfdoc.midlevel;

import java.util.ArrayDeque;

/**
 * The current graphics state and the states saved by q, which Q restores.
 */
public class GraphicsStateStack {
    private final ArrayDeque<GraphicsState> saved = new ArrayDeque<GraphicsState>();
    private GraphicsState current = new GraphicsState();

    public GraphicsState getCurrent() {
        return current;
    }

    public void save() {
        saved.push(new GraphicsState(current));
    }

    /** Restores the last saved state; a Q without q leaves the state as it is. */
    public void restore() {
        if (!saved.isEmpty())
            current = saved.pop();
    }
}
