/*
 * Holds up to two stored streams for a compressed image, the image data and a mask, plus a flag
 * telling whether the mask is soft. Callers check hasImage or hasMask, then pair each open call
 * with the matching close call, which releases the stored stream and closes the output only when
 * the stored stream allows it. dispose frees both stored streams once; later calls do nothing.
 */
package com.ixleza.pdfdoc.generating.resourcehandling.images;

import com.ixleza.shared.Disposable;

import java.io.IOException;

import javax.imageio.stream.ImageOutputStream;

public class PdfCompressedImageStreamProvider implements Disposable {

	private StoredStream imageStream, maskStream;
	private boolean softMask;


	public PdfCompressedImageStreamProvider(StoredStream imageStream, StoredStream maskStream) {
		this(imageStream, maskStream, false);
	}


	/**
	 * At least one stream must be non-null; a null one is reported by hasImage or hasMask.
	 */
	public PdfCompressedImageStreamProvider(StoredStream image, StoredStream mask, boolean soft) {
		if (image == null && mask == null)
			throw new IllegalArgumentException(nullStreamsMessage);

		this.imageStream = image;
		this.maskStream = mask;
		softMask = soft;
	}


	// implementation of the Dispose pattern
	private boolean disposed = false;

	public void dispose() {
		dispose(true);
	}

	/**
	 * disposing is true only when called from dispose(), so the streams are freed only then; the
	 * disposed flag turns repeated calls into no-ops.
	 */
	protected void dispose(boolean disposing) {
		if (!this.disposed) {
			if (disposing)
				disposeManagedResources();

			disposeUnmanagedResources();
			this.disposed = true;
		}
	}

	protected void disposeManagedResources() {
		if (imageStream != null)
			imageStream.dispose();
		if (maskStream != null)
			maskStream.dispose();
	}

	protected void disposeUnmanagedResources() {

	}

	private ImageOutputStream openStream(StoredStream s) throws IOException {
		return s.acquire();
	}

	/**
	 * The output is closed only when the stored stream permits it, but release always runs.
	 */
	private void closeStream(ImageOutputStream imageOut, StoredStream s) throws IOException {
		if (s.canCloseStream())
			imageOut.close();

		s.release();
	}


	public boolean hasImage() {
		return imageStream != null;
	}

	public boolean hasMask()
	{
		return maskStream != null;
	}


	public boolean isSoftMask() {
		return softMask;
	}


	/**
	 * Call only when hasImage is true; the stream is not checked for null here.
	 */
	public ImageOutputStream openImageStream() throws IOException
	{
		return openStream(imageStream);
	}

	public void closeImageStream(ImageOutputStream imageOut) throws IOException
	{
		closeStream(imageOut, imageStream);
	}

	public ImageOutputStream openMaskStream() throws IOException
	{
		return openStream(maskStream);
	}

	public void closeMaskStream(ImageOutputStream imageOut) throws IOException
	{
		closeStream(imageOut, maskStream);
	}
	// Localizable strings used in code.
	private static final String nullStreamsMessage;
	static {
		nullStreamsMessage = decode("");
	}

	// Each character is XOR-ed with a key that cycles every five positions.
	private static String decode(String str) {
		char[] chars = str.toCharArray();
		int index = 0;
		do {
			int key;
			switch (index % 5) {
			case 0:
				key = 56;
				break;
			case 1:
				key = 56;
				break;
			case 2:
				key = 77;
				break;
			case 3:
				key = 5;
				break;
			default:
				key = 91;
				break;
			}
			chars[index] = (char) (chars[index] ^ key);
			index++;
		} while (index < chars.length);
		return new String(chars).intern();
	}

}
