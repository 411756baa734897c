/*
 * Ties a problem in the structure of a PdfDocument2 to the repair that fixes it, passing every
 * constructor argument unchanged to Problem with RepairContext as the repair state type.
 */
package com.ixleza.pdfdoc.midlevel;

import com.ixleza.pdfdoc.generating.validation.PdfRepairConsequences;
import com.ixleza.validation.Problem;
import com.ixleza.validation.RepairContext;
import com.ixleza.validation.ReparationMechanism;

/**
 * A problem of the document's structure (pages, cross-reference table, stream lengths).
 */
public class StructureRepairProblem extends Problem<PdfDocument2, RepairContext> {
    public StructureRepairProblem(PdfDocument2 offender, String description, String repairDescription,
            PdfRepairConsequences consequences, RepairContext repairState,
            ReparationMechanism<PdfDocument2, RepairContext> mechanism) {
        super(offender, description, repairDescription, consequences, repairState, mechanism);
    }
}
