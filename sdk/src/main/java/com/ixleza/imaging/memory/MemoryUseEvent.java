package com.ixleza.imaging.memory;

import java.util.EventObject;

/**
 * Contains event arguments for the MemoryUseEvent.
 * 
 * 
 */

public class MemoryUseEvent extends EventObject {
	static final long serialVersionUID = 1L;
	private long memoryInUse;
	private long highWatermark;
	private long change;

	/**
	 * Construct a MemoryUseEvent
	 * 
	 * @param source
	 *            The object on which the event occurred
	 * @param memoryInUse
	 *            The total amount of memory being used
	 * @param highWatermark
	 *            The high watermark of memory in use
	 * @param change
	 *            The change in memory use
	 */
	public MemoryUseEvent(Object source, long memoryInUse, long highWatermark,
			long change) {
		super(source);
		this.memoryInUse = memoryInUse;
		this.highWatermark = highWatermark;
		this.change = change;
	}

	/**
	 * Total amount of memory in use
	 * @return long value indicating amount of memory used
	 */
	public final long getMemoryInUse() {
		return memoryInUse;
	}

	/**
	 * All time high for number of bytes in use
	 * @return long value indicating maximum number of bytes in use so far
	 */
	public final long getHighWatermark() {
		return highWatermark;
	}

	/**
	 * The change in memory use represented by this event
	 * @return The change in memory use
	 */
	public final long getChange() {
		return change;
	}
}
