/*
 * Sound stream object whose R, C, B and E entries are annotated getters written by the inherited
 * dictionary machinery, with E routed through writeCustomProperty so that it is written as a name.
 * setStream copies a whole ImageInputStream into memory and stores it as unfiltered data.
 * buildDecodableStream reads the stored bytes back, inflates them when the filter is FlateDecode,
 * and rejects any other filter.
 */
package com.ixleza.pdfdoc.midlevel;

import com.ixleza.io.ByteArrayImageInputStream;
import com.ixleza.pdfdoc.PdfException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.zip.InflaterInputStream;

import javax.imageio.stream.ImageInputStream;

/**
 * A sound object: a stream of sound samples (/Type /Sound) with its sampling rate (/R), channels (/C), bits
 * per sample (/B) and encoding (/E: Raw, Signed, muLaw, ALaw).
 */
public class PdfSoundObject extends PdfStream {
    /**
     * Sampling rate; 0 until set.
     */
    private double r;
    /**
     * Defaults: one channel, 8 bits per sample, Raw encoding.
     */
    private int c = 1;
    private int b = 8;
    private String e = "Raw";

    @PdfProperty(flags = 8)
    public String getType() { return "Sound"; }

    @PdfProperty(flags = 8)
    public double getR() { return r; }
    public void setR(double value) { r = value; }

    @PdfProperty
    public int getC() { return c; }
    public void setC(int value) { c = value; }

    @PdfProperty
    public int getB() { return b; }
    public void setB(int value) { b = value; }

    @PdfProperty
    public String getE() { return e; }
    public void setE(String value) { e = value; }

    @Override
    protected boolean writeCustomProperty(String name, Object value, PropertyInfo info,
            HashMap<String, PdfPropertyValue> written, XrefEntry ref, WriteContext context) throws IOException {
        // Only E is handled here; every other entry goes to the inherited writer.
        if (!name.equals("E"))
            return super.writeCustomProperty(name, value, info, written, ref, context);
        // the encoding is a name
        if (e != null) {
            // Writes the entry name and then the encoding as a name, and ends the line; a null e
            // writes nothing but still returns true.
            writeName(name, ref, context);
            writeName(e, ref, context);
            context.getWriter().println();
        }
        return true;
    }

    /** Takes the samples of the stream (read to its end) as the data, stored unfiltered. */
    public void setStream(ImageInputStream stream) {
        try {
            ByteArrayOutputStream data = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            // Seeking to 0 includes the bytes before the stream's current position; copying stops
            // at the first read that returns 0 or -1.
            stream.seek(0);
            for (int n; (n = stream.read(buffer)) > 0;)
                data.write(buffer, 0, n);
            setData(new ByteArrayImageInputStream(data.toByteArray()), 0, data.size());
            // Clearing the filter matches the raw bytes just stored, so a filter left over from
            // earlier data is not applied to them.
            setFilter(null);
        } catch (IOException ex) {
            throw new PdfException(ex.getMessage());
        }
    }

    /** @return the samples as a source to pull from (decoded when stored with FlateDecode) */
    public PullStream buildDecodableStream() {
        try {
            byte[] data = streamData();
            Object filter = getFilter();
            // A one-element filter array counts as that single filter; a longer array falls
            // through to String.valueOf and is then rejected as not FlateDecode.
            if (filter instanceof List && ((List<?>) filter).size() == 1)
                filter = ((List<?>) filter).get(0);
            // Accepts the filter as a String, a PdfName, or anything else by its string form; a
            // null filter leaves the data as stored.
            String name = filter instanceof String ? (String) filter : filter == null ? null
                    : filter instanceof PdfName ? ((PdfName) filter).getValue() : String.valueOf(filter);
            if ("FlateDecode".equals(name)) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                InflaterInputStream in = new InflaterInputStream(new java.io.ByteArrayInputStream(data));
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0;)
                    out.write(buffer, 0, n);
                data = out.toByteArray();
            } else if (name != null) {
                // Any filter other than FlateDecode is unsupported here.
                throw new PdfException("Sound data with filter " + name);
            }
            return new ImageInputStreamSource(new ByteArrayImageInputStream(data));
        } catch (IOException ex) {
            throw new PdfException(ex.getMessage());
        }
    }
}
