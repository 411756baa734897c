package com.ixleza.pdfdoc.actions;

import com.ixleza.pdfdoc.ObjectRepairContext;
import com.ixleza.pdfdoc.internals.OutputIntentList;
import com.ixleza.pdfdoc.midlevel.ChainedAction;
import com.ixleza.pdfdoc.midlevel.MLPdfOutlineItem;
import com.ixleza.pdfdoc.midlevel.MLPdfWriteContext;
import com.ixleza.pdfdoc.midlevel.PdfDocument2;
import com.ixleza.pdfdoc.midlevel.WriteContext;
import com.ixleza.validation.ProblemList;
import com.ixleza.validation.RepairContext;

import java.util.ArrayList;
import java.util.IdentityHashMap;

/**
 * The actions run one after the other on a click: read from an action and the actions chained to it by
 * /Next (depth first, each once), written as the first action with the others in its /Next.
 */
public class PdfActionList extends ArrayList<PdfAction> {
    private static final long serialVersionUID = 1L;

    /** @return the actions of an outline item's /A, or null when it has none */
    public static PdfActionList fromMLPdfOutlineItem(PdfDocument2 document, MLPdfOutlineItem item) {
        if (item.getA() == null)
            return null;
        PdfActionList list = new PdfActionList();
        list.addChain(item.getA(), new IdentityHashMap<Object, Object>());
        return list;
    }

    private void addChain(ChainedAction action, IdentityHashMap<Object, Object> seen) {
        if (seen.put(action, action) != null)
            return;
        ChainedAction single = (ChainedAction) action.clone();
        single.setNext(null);
        add(new PdfAction(single));
        if (action.getNext() != null) {
            for (Object next : action.getNext()) {
                if (next instanceof ChainedAction)
                    addChain((ChainedAction) next, seen);
            }
        }
    }

    /** @return the first action with the others chained to it, or null for an empty list */
    public ChainedAction toMLPdfAction(MLPdfWriteContext context, WriteContext writeContext) {
        if (isEmpty())
            return null;
        ChainedAction first = (ChainedAction) get(0).getMLAction().clone();
        first.setNext(null);
        if (size() > 1) {
            OutputIntentList next = new OutputIntentList();
            for (int i = 1; i < size(); i++) {
                ChainedAction action = (ChainedAction) get(i).getMLAction().clone();
                action.setNext(null);
                next.add(action);
            }
            first.setNext(next);
        }
        return first;
    }

    public RepairContext makeRepairContext(RepairContext container) {
        return container != null ? container : new ObjectRepairContext(this);
    }

    /** The actions are dictionaries as read; there is nothing in the list itself to check. */
    public void validate(ProblemList problems, RepairContext context) {
    }
}
