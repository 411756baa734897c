package com.ixleza.pdfdoc.generating.multimedia;

import com.ixleza.validation.Problem;
import com.ixleza.validation.RepairContext;
import com.ixleza.validation.ReparationMechanism;

/**
 * Repair Mechanism for Sound which has an invalid sampling rate; resets it to 22050.
 *
 */
class SamplingRateRepair extends ReparationMechanism<Sound, RepairContext> {
	final Sound sound;
	SamplingRateRepair(Sound sound) {
		this.sound = sound;
	}
	@Override
	public void task(Problem<Sound, RepairContext> problem, 
			RepairContext repairContext) {
		Sound sound = problem.getSource();
		sound.setSamplingRate(22050.0);
	}

}
