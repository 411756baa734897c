package com.ixleza.pdfdoc.midlevel;

import com.ixleza.io.ByteArrayImageInputStream;

import java.io.IOException;

import javax.imageio.stream.ImageInputStream;

/**
 * A stream object: its dictionary entries and its data as stored (encoded by its filters), read from a file
 * range or given in memory.
 */
public class PdfStream extends DelayableObject {
    private ImageInputStream source;
    private long offset;
    private int length;
    private Object filter;
    private PdfArray decodeParms;

    public PdfStream() {
        this(new ByteArrayImageInputStream(new byte[0]));
    }

    public PdfStream(ByteArrayImageInputStream data) {
        this(data, 0, (int) data.length());
    }

    public PdfStream(ImageInputStream source, long offset, int length) {
        this.source = source;
        this.offset = offset;
        this.length = length;
    }

    /** Sets the range of the stream's data in the source. */
    void setData(ImageInputStream source, long offset, int length) {
        this.source = source;
        this.offset = offset;
        this.length = length;
    }

    @Override
    boolean isStreamObject() {
        return true;
    }

    @PdfProperty(flags = 4)
    public Object getFilter() { return filter; }
    public void setFilter(Object value) { filter = value; }

    @PdfProperty(flags = 4)
    public PdfArray getDecodeParms() { return decodeParms; }
    public void setDecodeParms(PdfArray value) { decodeParms = value; }

    public int getLength() { return length; }
    public void setLength(int value) { length = value; }

    @Override
    byte[] streamData() throws IOException {
        byte[] data = new byte[length];
        long pos = source.getStreamPosition();
        source.seek(offset);
        source.readFully(data);
        source.seek(pos);
        return data;
    }
}
