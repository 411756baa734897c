/*
 * Collects bytes in a fixed-size array and pushes them in chunks to the filter after the given
 * downstream filter. write copies the bytes one at a time and pushes whenever the array is full.
 * flush pushes what is left and returns the number of bytes accepted since the last reset.
 */
package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

import java.io.IOException;

@AtalaInternal
public class WriteBuffer {
	private final int bufferSize;
	private final StreamFilter downstream;
	private byte[] buffer;
	private int count;
	private int totalBytes;

	private static final String[] STRINGS;

	// The strings are stored masked and unmasked when the class loads.
	static {
		String[] strings = new String[2];
		strings[0] = decode("");
		strings[1] = decode("");
		STRINGS = strings;
	}

	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		int index = 0;
		do {
			int key;
			switch (index % 5) {
				case 0:
					key = 21;
					break;
				case 1:
					key = 14;
					break;
				case 2:
					key = 81;
					break;
				case 3:
					key = 11;
					break;
				default:
					key = 124;
					break;
			}
			chars[index] = (char) (chars[index] ^ key);
			index++;
		} while (index < chars.length);
		return new String(chars).intern();
	}
	
	public WriteBuffer(StreamFilter downstream, int bufferSize){
		if(bufferSize <= 0){
			throw new IllegalArgumentException(STRINGS[0]);
		}
		this.downstream = downstream;
		this.bufferSize = bufferSize;
		this.buffer = new byte[bufferSize];
		reset();
	}

	public boolean isEmpty(){
		return this.count == 0;
	}
	
	
	/**
	 * Example: with size 4, writing 10 bytes pushes 4 before the 5th byte and 4 before the 9th,
	 * leaving 2 buffered; flush then pushes those 2 and returns 10.
	 */
	public int write(byte[] source, int offset, int length) throws IOException {
        for (int i = 0; i < length; i++) {
            if (this.count >= this.bufferSize) {
                flushBuffer();
            }
            this.buffer[this.count++] = source[(offset + i)];
        }
        this.totalBytes += length;
        return length;
	}
	
	
	/**
	 * Drops any buffered bytes without pushing them; the same array is reused.
	 */
	public void reset(){
		this.count = 0;
		this.totalBytes = 0;
	}
	private void flushBuffer() throws IOException {
		if(this.count == 0){
			return;
		}
		// The target is looked up on each push, so it is whatever filter follows downstream at
		// that moment.
		StreamFilter filter = this.downstream.getNext();
		if (filter == null) {
			throw new NullPointerException(
					STRINGS[1]);
		}
		filter.push(this.buffer, 0, this.count);
		this.count = 0;
	}
	
	/**
	 * totalBytes is not cleared here, so repeated flushes return the same total until reset.
	 */
	public int flush() throws IOException {
		flushBuffer();
		return this.totalBytes;
	}
}
