/*
 * Procedure that forwards execution to a ReflectedMethod bound by ProcFactory, passing the parser,
 * and reports the terminal flag it was given, which tells the parser whether to stop after it.
 */
package com.ixleza.pdfdoc.midlevel;

import com.ixleza.pdfdoc.internals.ReflectedMethod;

/**
 * A procedure that calls a method with the parser.
 */
public class ProcObject extends Procedure {
    private final ReflectedMethod method;
    private final boolean terminal;

    public ProcObject(ReflectedMethod method, boolean terminal) {
        this.method = method;
        this.terminal = terminal;
    }

    @Override
    public void execute(ContentParser parser) {
        method.invoke(parser);
    }

    @Override
    public boolean isTerminal() {
        return terminal;
    }
}
