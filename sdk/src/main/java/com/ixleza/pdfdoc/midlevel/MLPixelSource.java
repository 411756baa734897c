package com.ixleza.pdfdoc.midlevel;

import java.io.IOException;

/**
 * A source of image samples in PDF order (rows top to bottom, each row padded to a whole byte).
 */
public abstract class MLPixelSource {
    /** @return the number of rows */
    protected abstract int getRowCount();

    /** @return the samples of a row */
    protected abstract byte[] getRow(int index);

    /** Pushes all samples into the stream (begun and ended here), in pieces of at most bufferSize bytes. */
    public void copyTo(MLPushWriteStream stream, int bufferSize) throws IOException {
        stream.begin();
        try {
            for (int y = 0; y < getRowCount(); y++) {
                byte[] row = getRow(y);
                for (int p = 0; p < row.length; p += bufferSize)
                    stream.push(row, p, Math.min(bufferSize, row.length - p));
            }
        } finally {
            stream.end();
        }
    }
}
