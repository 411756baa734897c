package com.ixleza.pdfdoc.internals;

import com.ixleza.pdfdoc.PdfException;

import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.imageio.stream.ImageInputStream;

/**
 * Hashes of streams, for the content digest of signatures.
 */
public class DigestUtil {
    /** @param hashName the hash's name (PdfContentDigestMethod.getHashName) */
    public static Digest getDigest(String hashName) {
        try {
            return new Digest(MessageDigest.getInstance(hashName));
        } catch (NoSuchAlgorithmException e) {
            throw new PdfException(e.getMessage());
        }
    }

    /** @return the hash of the stream's bytes from its current position to its end */
    public static byte[] digest(ImageInputStream stream, Digest digest) throws IOException {
        byte[] buffer = new byte[8192];
        int n;
        while ((n = stream.read(buffer, 0, buffer.length)) > 0)
            digest.update(buffer, 0, n);
        return digest.doFinal();
    }
}
