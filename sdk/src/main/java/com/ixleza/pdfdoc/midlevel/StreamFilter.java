package com.ixleza.pdfdoc.midlevel;

import com.ixleza.pdfdoc.PdfException;
import com.ixleza.products.AtalaInternal;

import java.io.IOException;

import javax.imageio.stream.ImageInputStream;

@AtalaInternal
public abstract class StreamFilter {
	private StreamFilter next;
	private boolean active = true;

	/**
	 * Links the StreamFilter to the next item in the list
	 * 
	 * An item can only be linked once. Attempt to wrap an linked item will
	 * generate an exception
	 * 
	 * @param nextOne
	 *            the next item to add to the list
	 */
	public void wrap(StreamFilter nextOne) {
		if (next != null)
			throw new IllegalArgumentException(strings[2]);
		next = nextOne;
	}

	/**
	 * Gets the item in the list after this item
	 * 
	 * @return the next item in the list
	 */
	protected final StreamFilter getNext() {
		return next;
	}

	/**
	 * Copies all of the data from an ImageInputStream to the stream filter.
	 * The input stream is read and passed to push one kilobyte at a time.
	 * 
	 * @param inStream
	 *            the stream to read the data from
	 * @return the number of bytes consumed by push
	 * @throws IOException
	 */
	public long copy(ImageInputStream inStream) throws IOException {
		byte[] buffer = new byte[1024];
		int read = 0;
		long result = 0;

		begin();
		try {
			while ((read = inStream.read(buffer)) > 0) {
				result += push(buffer, 0, read);
			}

		} finally {
			end();
		}

		return result;
	}

	public long copy(ImageInputStream inStream, int length) throws IOException {
		byte[] buffer = new byte[1024];
		int read = 0;
		long result = 0;

		begin();

		while (length > 0) {
			read = inStream
					.read(buffer, 0, Math.min(buffer.length, length));

			if (read <= 0)
				throw new IOException(strings[3]);
			length -= read;
			result += push(buffer, 0, read);
		}

		return result + end();
	}

	/**
	 * The user uses the push function to push data into a stream filter. The
	 * push function must be implemented by the actual stream implementation to
	 * process data. The number of bytes consumed must be returned by the
	 * function.
	 * 
	 * The push method will fail if the filter is no longer active (i.e. end has
	 * been called)
	 * 
	 * @param data
	 *            the data buffer to take data from
	 * @param offset
	 *            the offset in the data buffer to start the data at
	 * @param length
	 *            the number of bytes to push in.
	 * 
	 * @return the number of bytes that were consumed
	 */
	public final int push(byte[] data, int offset, int length)
			throws IOException {
		if (!active)
			throw new PdfException(strings[0]);
		return onPush(data, offset, length);
	}

	/**
	 * Overload for the push function to make it easer to use.
	 * 
	 * Pushes the entire array into the push function.
	 * 
	 * The push method will fail if the filter is no longer active (i.e. end has
	 * been called)
	 * 
	 * @param data
	 *            The data to push
	 * @return the number of bytes consumed
	 */
	public final int push(byte[] data) throws IOException {
		return push(data, 0, data.length);
	}

	/**
	 * The push operation to be implemented by any stream filter.
	 * 
	 * @param data
	 *            the data
	 * @param offset
	 *            the offset to start reading from
	 * @param length
	 *            the number of bytes to push in
	 * @return the number of bytes that was consumed
	 * @throws IOException
	 */
	protected abstract int onPush(byte[] data, int offset, int length)
			throws IOException;

	/**
	 * Calling the begin method signals to the stream filter that it needs to
	 * prepare the components/its resources that it needs to do its work.
	 */
	public final void begin() {
		if (!active)
			throw new PdfException(strings[1]);

		onBegin();

		if (next != null)
			next.begin();
	}

	/**
	 * Overridable method to actually handle the begin processing on the
	 * StreamFilter
	 */
	protected abstract void onBegin();

	/**
	 * Ends the filter. Also returns the number of bytes that were a part of the
	 * "end"
	 * 
	 * @return the number of bytes at the end
	 */
	public final long end() {
		long result = onEnd();
		active = false;
		if (next != null)
			result += next.end();

		return result;
	}

	/**
	 * Overridable method for end on the stream filter.
	 * 
	 * @return the number of extra bytes at the end
	 */
	protected abstract long onEnd();

	/**
	 * Resets a filter and all subfilters back. If the filter has been ended
	 * then it shall be restarted
	 */
	public final void reset() {
		if (active)
			return;

		if (onReset()) {
			active = true;
		}

		if (next != null)
			next.reset();
	}

	/**
	 * Overridable method to handle reset.
	 * 
	 * Should return true to reactivate the filter, i.e. to support begin and
	 * end being called again on the filter. If false is returned the filter
	 * will remain ended
	 * 
	 * @return true if the filter can be reactivated
	 */
	protected abstract boolean onReset();

	private static final String[] strings;

	// Messages are stored XOR-encoded and decoded once when the class loads
	static {
		String[] encoded = { "", "", "", "" };
		strings = new String[encoded.length];
		for (int index = 0; index < encoded.length; index++) {
			char[] chars = encoded[index].toCharArray();
			for (int i = 0; i < chars.length; i++) {
				int key;

				switch (i % 5) {
				case 0:
					key = 86;
					break;
				case 1:
					key = 88;
					break;
				case 2:
					key = 5;
					break;
				case 3:
					key = 59;
					break;
				default:
					key = 56;
					break;
				}

				chars[i] = (char) (chars[i] ^ key);
			}
			strings[index] = new String(chars).intern();
		}
	}
}
