/*
 * Specialises Problem for a PdfDictionary offender and a RepairContext, passing the offender, both
 * descriptions, consequences, repair state and mechanism unchanged to the Problem constructor; the
 * mechanism must accept these same two types.
 */
package com.ixleza.pdfdoc.midlevel;

import com.ixleza.pdfdoc.generating.validation.PdfRepairConsequences;
import com.ixleza.products.AtalaInternal;
import com.ixleza.validation.Problem;
import com.ixleza.validation.RepairContext;
import com.ixleza.validation.ReparationMechanism;

@AtalaInternal
public class ObjectRepairProblem extends Problem<PdfDictionary, RepairContext> {
    public ObjectRepairProblem(PdfDictionary offender, String description, String repairDescription, PdfRepairConsequences consequences,RepairContext repairState, ReparationMechanism<PdfDictionary, RepairContext> mechanism) {
        super(offender, description, repairDescription, consequences, repairState, mechanism);
    }
}
