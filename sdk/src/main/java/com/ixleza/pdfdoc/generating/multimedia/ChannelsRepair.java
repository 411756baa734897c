package com.ixleza.pdfdoc.generating.multimedia;

import com.ixleza.validation.Problem;
import com.ixleza.validation.RepairContext;
import com.ixleza.validation.ReparationMechanism;

/**
 * Repair Mechanism for Sound which has an invalid channel count; resets it to one channel.
 *
 */
class ChannelsRepair extends ReparationMechanism<Sound, RepairContext> {
	final Sound sound;
	ChannelsRepair(Sound sound) {
		this.sound = sound;
	}
	@Override
	public void task(Problem<Sound, RepairContext> problem, 
			RepairContext repairContext) {
		Sound sound = problem.getSource();
		sound.setChannels(1);
	}

}
