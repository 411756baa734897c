/*
 * Binds Problem to a DelayableObject offender and a RepairContext, so a content problem passes its
 * offender, both descriptions, consequences, repair state and mechanism unchanged to the Problem
 * constructor.
 */
package com.ixleza.pdfdoc.midlevel;

import com.ixleza.pdfdoc.generating.validation.PdfRepairConsequences;
import com.ixleza.products.AtalaInternal;
import com.ixleza.validation.Problem;
import com.ixleza.validation.RepairContext;
import com.ixleza.validation.ReparationMechanism;

@AtalaInternal
public class ContentRepairProblem  extends Problem<DelayableObject, RepairContext> {
    public ContentRepairProblem(DelayableObject offender, String description, String repairDescription, PdfRepairConsequences consequences, RepairContext repairState, ReparationMechanism<DelayableObject, RepairContext> mechanism) {
        super(offender, description, repairDescription, consequences, repairState, mechanism);
    }
}
