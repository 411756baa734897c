package com.ixleza.pdfdoc.actions;

import com.ixleza.pdfdoc.midlevel.ChainedAction;

/**
 * An action run when the user clicks a bookmark or an annotation: one action dictionary (named, JavaScript,
 * submit form, reset form, hide, thread …) without the actions chained to it.
 */
public class PdfAction {
    private final ChainedAction action;

    public PdfAction(ChainedAction action) {
        if (action == null)
            throw new IllegalArgumentException("action");
        this.action = action;
    }

    /** @return the action dictionary (its /Next is set when the list it is in is written) */
    public ChainedAction getMLAction() {
        return action;
    }
}
