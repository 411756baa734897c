package com.ixleza.imaging.memory;

import java.util.EventListener;

/**
 * MemoryUseEventListener is used to register for notification of changes
 * in memory use.
 *
 */
public interface MemoryUseEventListener extends EventListener {
	/**
	 * An event to indicate that memory was used or released.
	 *
	 * @param e The event arguments for this event.
	 */
	public void memoryUseEventOccurred(MemoryUseEvent e);
}
