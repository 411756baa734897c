/*
 * Computes a per-object key once, at construction, by MD5-hashing the file key with the object's
 * id and generation. Subclasses implement encrypt and decrypt and read the key through
 * getObjectKey.
 */
package com.ixleza.pdfdoc.midlevel;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;

/**
 * Encrypts and decrypts the strings and streams of one object with the key derived from the file key and the
 * object's number and generation.
 */
public abstract class Cryptographer {
    private final byte[] objectKey;

    protected Cryptographer(byte[] fileKey, int generation, int id, boolean aes) {
        byte[] data = new byte[fileKey.length + 5 + (aes ? 4 : 0)];
        System.arraycopy(fileKey, 0, data, 0, fileKey.length);
        // Only the low three bytes of id and the low two bytes of generation are used, low byte
        // first: id 300 gives 2C 01 00.
        data[fileKey.length] = (byte) id;
        data[fileKey.length + 1] = (byte) (id >> 8);
        data[fileKey.length + 2] = (byte) (id >> 16);
        data[fileKey.length + 3] = (byte) generation;
        data[fileKey.length + 4] = (byte) (generation >> 8);
        // For AES, four fixed bytes follow; they change the hash but not the key length.
        if (aes)
            System.arraycopy(new byte[] { 0x73, 0x41, 0x6c, 0x54 }, 0, data, fileKey.length + 5, 4);
        byte[] hash = md5Hash(data);
        // The key length is the file key's length plus five, capped at 16: a 5-byte file key gives
        // 10 bytes, and a 16-byte file key gives 16.
        objectKey = new byte[Math.min(fileKey.length + 5, 16)];
        System.arraycopy(hash, 0, objectKey, 0, objectKey.length);
    }

    protected final byte[] getObjectKey() {
        return objectKey;
    }

    public abstract byte[] encrypt(byte[] data);

    public abstract byte[] decrypt(byte[] data);

    public static byte[] md5Hash(byte[] data) {
        try {
            return MessageDigest.getInstance("MD5").digest(data);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Unboxes each element, so a null element throws.
     */
    public static byte[] md5Hash(List<Byte> data) {
        byte[] bytes = new byte[data.size()];
        for (int i = 0; i < bytes.length; i++)
            bytes[i] = data.get(i);
        return md5Hash(bytes);
    }
}
