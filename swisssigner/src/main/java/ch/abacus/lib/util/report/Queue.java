/*
 * A thread hand-off buffer: enqueue appends an item and wakes one waiting consumer, and dequeue
 * removes the oldest item, blocking while the buffer is empty and finish has not been called.
 */
package ch.abacus.lib.util.report;

import java.util.ArrayList;
import java.util.List;

public class Queue<T> {

	private List<T> buffer=new ArrayList<T>();
	private volatile boolean finished=false;

	public Queue() {
		finished=false;
	}

	public synchronized void enqueue(T b) {
		buffer.add(b);
		notify();
	}

	public synchronized void finish() {
		finished=true;
		if (buffer.size()==0) {
			notifyAll();
		}
	}

	protected synchronized List<T> getInternalBuffer() {
		return buffer;
	}

	public synchronized int size() {
		return buffer.size();
	}

	public synchronized T dequeue() {
		// Returns null once finished and drained, or if the waiting thread is interrupted.
		while (buffer.size()==0&&!finished) {
			try {
				wait();
			} catch (InterruptedException ie) {
				// consider stopping dequeue process
				return null;
			}
		}
		T p=null;
		if (buffer.size()>0) {
			p=buffer.get(0);
			buffer.remove(p);
		}
		return p;
	}

	public synchronized boolean isFinished() {
		return finished;
	}

	public synchronized void clear() {
		buffer.clear();
	}
}
