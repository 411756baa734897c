package com.ixleza.pdfdoc.midlevel;

/**
 * RC4 with a key that each process call starts from afresh (every PDF string or key round has its own key).
 */
public class Rc4Engine {
    private byte[] key;

    public Rc4Engine(byte[] key) {
        this(key, key.length);
    }

    public Rc4Engine(byte[] key, int length) {
        setKey(key, length);
    }

    /** Uses the first length bytes of the key. */
    public void setKey(byte[] key, int length) {
        this.key = new byte[Math.min(length, key.length)];
        System.arraycopy(key, 0, this.key, 0, this.key.length);
    }

    public byte[] process(byte[] data) {
        int[] s = new int[256];
        for (int i = 0; i < 256; i++)
            s[i] = i;
        for (int i = 0, j = 0; i < 256; i++) {
            j = (j + s[i] + (key[i % key.length] & 0xff)) & 0xff;
            int t = s[i];
            s[i] = s[j];
            s[j] = t;
        }
        byte[] out = new byte[data.length];
        for (int n = 0, i = 0, j = 0; n < data.length; n++) {
            i = (i + 1) & 0xff;
            j = (j + s[i]) & 0xff;
            int t = s[i];
            s[i] = s[j];
            s[j] = t;
            out[n] = (byte) (data[n] ^ s[(s[i] + s[j]) & 0xff]);
        }
        return out;
    }
}
