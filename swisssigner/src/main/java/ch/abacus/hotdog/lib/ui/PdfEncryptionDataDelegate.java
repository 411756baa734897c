package ch.abacus.hotdog.lib.ui;

import com.lowagie.text.pdf.PdfReader;

import java.io.File;
import java.io.IOException;

import org.jpedal.PdfDecoder;

/**
 * Class that acts as a delegate for the PdfComponent and provides
 * encryption information. <br>
 */
public class PdfEncryptionDataDelegate {
	private boolean isEncrypted;
	private boolean hasOwnerPassword;
	private boolean hasUserPassword;
	private Throwable t;

	/**
	 * Creates a delegate without any encryption information.
	 */
	public PdfEncryptionDataDelegate() {
	}

	/**
	 * Constructor with the content as String (file name), File or byte
	 * array containing the PDF.
	 *
	 * @param content
	 *            file name, file or byte array
	 * @param decoder
	 *            a valid PDF Decoder
	 * @param userpw
	 *            the user password as byte array
	 */
	public PdfEncryptionDataDelegate(Object content, PdfDecoder decoder, byte[] userpw) {
		check(content, decoder, userpw);
	}

	/**
	 * Only byte[], File and String content is read. For any other type, hasEncryption and
	 * hasOwnerPassword stay false.
	 */
	private void check(Object content, PdfDecoder decoder, byte[] userpw) {
		try {
			// Comes from the decoder, not the reader, and is set before the reader opens, so it
			// keeps its value if reading fails.
			this.hasUserPassword = decoder.isOpen() && decoder.isEncrypted();
			PdfReader reader = null;
			byte[] pw = userpw;
			if (content instanceof byte[]) {
				reader = new PdfReader((byte[]) (byte[]) content, pw);
			} else if (content instanceof File) {
				reader = new PdfReader(((File) content).getAbsolutePath(), pw);
			} else if (content instanceof String) {
				reader = new PdfReader((String) content, pw);
			}
			if (reader != null) {
				try {
					this.isEncrypted = reader.isEncrypted();
					// Any restriction of permissions is reported as an owner password.
					this.hasOwnerPassword = !reader.isOpenedWithFullPermissions();
				} finally {
					reader.close();
				}
			}
		} catch (IOException io) {
			this.t = io;
		}
	}

	/**
	 * Returns a Throwable if any occurred.
	 *
	 * @return the Throwable or null if no exception occurred
	 */
	public Throwable getThrowable() {
		return t;
	}

	/**
	 * Returns if the document was not opened with full permissions.
	 *
	 * @return true if an owner password restricts the permissions
	 */
	public boolean hasOwnerPassword() {
		return hasOwnerPassword;
	}

	/**
	 * Returns true if the document is encrypted
	 *
	 * @return true if encrypted mode
	 */
	public boolean hasEncryption() {
		return isEncrypted;
	}

	/**
	 * Returns true if the document has a user password
	 *
	 * @return true if user password
	 */
	public boolean hasUserPassword() {
		return hasUserPassword;
	}
}
