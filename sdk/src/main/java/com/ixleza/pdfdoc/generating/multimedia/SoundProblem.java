package com.ixleza.pdfdoc.generating.multimedia;

import com.ixleza.pdfdoc.generating.validation.PdfRepairConsequences;
import com.ixleza.validation.Problem;
import com.ixleza.validation.RepairContext;
import com.ixleza.validation.ReparationMechanism;

/** 
 * A Problem type dedicated to Sound.  No custom information is needed
 * for repair. 
 *
 */
class SoundProblem extends Problem<Sound, RepairContext> {
	
	public SoundProblem(Sound source, String title, String detail,
			PdfRepairConsequences consequences, RepairContext repairContext,
			ReparationMechanism<Sound, RepairContext> repair) {
		super(source, title, detail, consequences, repairContext, repair);		
	}
}
