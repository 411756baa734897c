/*
 * Turns a word-processing document supplied as an ImageInputStream into PDF bytes by means of an
 * external converter at converterPath. The input is written to a temporary file, and the converter
 * runs with an option from messages, the input path and the output path. The output file is read
 * back into an in-memory stream. Both temporary files are removed in a finally block once the
 * process has been started.
 */
package com.ixleza.imaging.codec.office.interop.word;

import com.ixleza.imaging.InvalidOperationException;
import com.ixleza.io.ByteArrayImageInputStream;
import com.ixleza.products.AtalaInternal;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

import javax.imageio.stream.ImageInputStream;

@AtalaInternal
public class WordPdfExporter {
	private final String converterPath;
	private static final String[] messages = {
			decode(""),
			decode(""),
			decode(""),
			decode(""),
			decode(""),
			decode(""),
	};

	public WordPdfExporter(final String converterPath) {
		this.converterPath = converterPath;
	}

	// Restores an encoded string by XOR-ing each character with a repeating key.
	private static String decode(final String encoded) {
		final char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			final int key;
			switch (i % 5) {
			case 0:
				key = 18;
				break;
			case 1:
				key = 60;
				break;
			case 2:
				key = 109;
				break;
			case 3:
				key = 20;
				break;
			default:
				key = 81;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	public ImageInputStream exportToPdf(final ImageInputStream wordStream) throws IOException {
		// The input and output temporary files take their prefixes and suffixes from messages,
		// with the input using entries 5 and 4 and the output using entries 3 and 1.
		final File inputFile = File.createTempFile(messages[5], messages[4]);
		final File outputFile = File.createTempFile(messages[3], messages[1]);

		final byte[] bytes = new byte[(int) wordStream.length()];
		// Rewinding first means the whole stream is copied, not just the unread remainder.
		wordStream.seek(0);
		wordStream.readFully(bytes);

		final FileOutputStream out = new FileOutputStream(inputFile);
		out.write(bytes, 0, bytes.length);
		out.flush();
		out.close();

		// The converter's output and error streams both go to the discard target, so the waitFor
		// call below cannot stall on unread output.
		final Process proc = new ProcessBuilder(
				new String[] { converterPath, messages[0], inputFile.getCanonicalPath(),
						outputFile.getCanonicalPath() }).redirectErrorStream(true)
				.redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
		proc.getOutputStream().close();
		try {
			try {
				// waitFor blocks until the converter exits; any exit code other than 0 is reported
				// as an IOException.
				if (proc.waitFor() != 0)
					throw new IOException("The converter exited with " + proc.exitValue());

				final FileInputStream in = new FileInputStream(outputFile);
				final ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
				byte[] buffer = new byte[1024];
				int index;
				try {
					// Reads in 1024-byte chunks and writes only the count returned, stopping when
					// read returns -1.
					while ((index = in.read(buffer, 0, buffer.length)) != -1) {
						outputStream.write(buffer, 0, index);
					}
				} finally {
					in.close();
				}
				outputStream.flush();
				return new ByteArrayImageInputStream(outputStream.toByteArray());
			} catch (final InterruptedException e) {
				// Interruption during waitFor is rethrown as InvalidOperationException with
				// messages[2] as text.
				throw new InvalidOperationException(messages[2]);
			}

		} finally {
			// Deletion happens whether the conversion succeeds or throws.
			if (inputFile.exists()) {
				inputFile.delete();
			}
			if (outputFile.exists()) {
				outputFile.delete();
			}
		}
	}
}
