package com.ixleza.pdfdoc.internals;

import java.security.MessageDigest;

/**
 * A running message digest (hash) of the bytes given to it.
 */
public class Digest {
    private final MessageDigest digest;

    Digest(MessageDigest digest) {
        this.digest = digest;
    }

    public void update(byte[] data, int offset, int length) {
        digest.update(data, offset, length);
    }

    /** @return the hash of the bytes given so far; the digest starts over */
    public byte[] doFinal() {
        return digest.digest();
    }
}
