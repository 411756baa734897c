// Stand-in for org.jpedal.io.DecryptionHandler of the PDF viewer library (outside code that no registry serves).
package org.jpedal.io;

import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.jpedal.exception.PdfException;

/** Decrypts a string or stream of an RC4-encrypted PDF with the file key (PDF standard security handler, algorithm 1). */
public class DecryptionHandler {
    private final byte[] fileKey;

    public DecryptionHandler(byte[] fileKey) {
        this.fileKey = fileKey.clone();
    }

    /** objectRef is "number generation R" */
    public byte[] decrypt(byte[] data, String objectRef) throws PdfException {
        try {
            final String[] ref = objectRef.trim().split("\\s+");
            final int number = Integer.parseInt(ref[0]), generation = Integer.parseInt(ref[1]);
            final MessageDigest md5 = MessageDigest.getInstance("MD5");
            md5.update(fileKey);
            md5.update(new byte[] { (byte) number, (byte) (number >> 8), (byte) (number >> 16), (byte) generation, (byte) (generation >> 8) });
            final byte[] key = md5.digest();
            final Cipher rc4 = Cipher.getInstance("ARCFOUR");
            rc4.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, 0, Math.min(fileKey.length + 5, 16), "ARCFOUR"));
            return rc4.doFinal(data);
        } catch (Exception e) {
            throw new PdfException("cannot decrypt " + objectRef + ": " + e);
        }
    }
}
