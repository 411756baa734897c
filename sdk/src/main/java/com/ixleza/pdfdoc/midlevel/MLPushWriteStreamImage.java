package com.ixleza.pdfdoc.midlevel;

import com.ixleza.pdfdoc.PdfException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * Base of the encoders that need the whole image: the samples are collected and encoded at the end.
 */
public abstract class MLPushWriteStreamImage extends MLPushWriteStream {
    private final ByteArrayOutputStream samples = new ByteArrayOutputStream();
    private int width;
    private int height;

    public int getWidth() { return width; }
    public void setWidth(int value) { width = value; }

    public int getHeight() { return height; }
    public void setHeight(int value) { height = value; }

    @Override
    protected int onPush(byte[] data, int offset, int length) {
        samples.write(data, offset, length);
        return length;
    }

    @Override
    protected long onEnd() {
        try {
            byte[] encoded = encode(samples.toByteArray());
            forward(encoded, 0, encoded.length);
            return encoded.length;
        } catch (IOException e) {
            throw new PdfException(e.getMessage());
        }
    }

    /** @return the encoded image of the samples (rows of width samples, height rows) */
    protected abstract byte[] encode(byte[] samples) throws IOException;
}
