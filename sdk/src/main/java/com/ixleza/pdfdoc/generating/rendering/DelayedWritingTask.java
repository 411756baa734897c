/*
 * Holds an action dictionary and, when run as a deferred task, turns off its delayed writing.
 */
package com.ixleza.pdfdoc.generating.rendering;

import com.ixleza.pdfdoc.midlevel.ActionDict;

final class DelayedWritingTask implements DeferredRenderingTask
{

	final ActionDict writer;

	DelayedWritingTask(ActionDict writer)
	{
		this.writer = writer;
	}

	@Override
	public void task()
	{
		writer.setDelayWriting(false);
	}

}
