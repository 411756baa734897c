package com.ixleza.pdfdoc.midlevel;

/**
 * RC4 encryption of an object's data (security handler revisions 2 and 3, and the V2 crypt filter).
 */
public class Rc4Cryptographer extends Cryptographer {
    public Rc4Cryptographer(byte[] fileKey, int generation, int id) {
        super(fileKey, generation, id, false);
    }

    @Override
    public byte[] encrypt(byte[] data) {
        return new Rc4Engine(getObjectKey()).process(data);
    }

    @Override
    public byte[] decrypt(byte[] data) {
        return encrypt(data);
    }
}
