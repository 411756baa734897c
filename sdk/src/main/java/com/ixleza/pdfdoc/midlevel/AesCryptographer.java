/*
 * Gets the per-object key from Cryptographer and builds a new AES cipher for each call; encrypt
 * puts a fresh random IV in front of the ciphertext, and decrypt reads it back from the first 16
 * bytes.
 */
package com.ixleza.pdfdoc.midlevel;

import java.security.GeneralSecurityException;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES-128 (CBC, PKCS#5 padding, the 16-byte IV before the data) of an object's data (the AESV2 crypt filter).
 */
public class AesCryptographer extends Cryptographer {
    public AesCryptographer(byte[] fileKey, int generation, int id) {
        super(fileKey, generation, id, true);
    }

    @Override
    public byte[] encrypt(byte[] data) {
        byte[] iv = new byte[16];
        new SecureRandom().nextBytes(iv);
        byte[] body = run(Cipher.ENCRYPT_MODE, iv, data, 0, data.length);
        // The output is the IV followed by the ciphertext: 20 bytes of data pad to 32, so 48 bytes
        // result.
        byte[] out = new byte[16 + body.length];
        System.arraycopy(iv, 0, out, 0, 16);
        System.arraycopy(body, 0, out, 16, body.length);
        return out;
    }

    @Override
    public byte[] decrypt(byte[] data) {
        byte[] iv = new byte[16];
        // The input must hold at least the 16 IV bytes; shorter input makes this copy throw.
        System.arraycopy(data, 0, iv, 0, 16);
        return run(Cipher.DECRYPT_MODE, iv, data, 16, data.length - 16);
    }

    private byte[] run(int mode, byte[] iv, byte[] data, int offset, int length) {
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            // The cipher key is the per-object key, not the file key.
            cipher.init(mode, new SecretKeySpec(getObjectKey(), "AES"), new IvParameterSpec(iv));
            return cipher.doFinal(data, offset, length);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }
}
