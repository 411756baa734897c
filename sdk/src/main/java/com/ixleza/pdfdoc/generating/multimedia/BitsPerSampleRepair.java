package com.ixleza.pdfdoc.generating.multimedia;

import com.ixleza.validation.Problem;
import com.ixleza.validation.RepairContext;
import com.ixleza.validation.ReparationMechanism;

/**
 * Repair Mechanism for Sound which has an invalid number of bits per sample; resets it to 8.
 *
 */
class BitsPerSampleRepair extends ReparationMechanism<Sound, RepairContext> {
	final Sound sound;
	BitsPerSampleRepair(Sound sound) {
		this.sound = sound;
	}
	@Override
	public void task(Problem<Sound, RepairContext> problem, 
			RepairContext repairContext) {
		Sound sound = problem.getSource();
		sound.setBitsPerSample(8);
	}

}
