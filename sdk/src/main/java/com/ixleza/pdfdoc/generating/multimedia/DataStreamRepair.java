package com.ixleza.pdfdoc.generating.multimedia;

import com.ixleza.io.ByteArrayImageInputStream;
import com.ixleza.validation.Problem;
import com.ixleza.validation.RepairContext;
import com.ixleza.validation.ReparationMechanism;

/**
 * Repair Mechanism for Sound which has determined it does not have sound samples.
 *
 */
class DataStreamRepair extends ReparationMechanism<Sound, RepairContext> {
	final Sound sound;
	DataStreamRepair(Sound sound) {
		this.sound = sound;
	}
	@Override
	public void task(Problem<Sound, RepairContext> problem, 
			RepairContext repairContext) {
		Sound sound = problem.getSource();
		sound.setDataStream(new ByteArrayImageInputStream(new byte[] { 8 }));
	}

}
