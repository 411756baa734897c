/*
 * Specialises Problem for an offender of any type paired with a RepairState, handing all six
 * constructor arguments unchanged to Problem; the mechanism must be typed for Object and
 * RepairState.
 */
package com.ixleza.pdfdoc.midlevel;

import com.ixleza.pdfdoc.generating.validation.PdfRepairConsequences;
import com.ixleza.products.AtalaInternal;
import com.ixleza.validation.Problem;
import com.ixleza.validation.ReparationMechanism;

@AtalaInternal
public class GenericRepairProblem extends Problem<Object, RepairState> {
    public GenericRepairProblem(Object offender, String description, String repairDescription, PdfRepairConsequences consequences, RepairState repairState, ReparationMechanism<Object, RepairState> mechanism) {
        super(offender, description, repairDescription, consequences, repairState, mechanism);
    }
}
