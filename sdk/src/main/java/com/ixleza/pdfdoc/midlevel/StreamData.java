/*
 * Decodes the data of a parsed stream dictionary. decode reads Length bytes from the recorded
 * stream start and restores the stream position afterwards. It returns the bytes as they are when
 * there is no filter, or inflates them for FlateDecode and undoes the PNG predictors named in
 * DecodeParms. Length, Filter and DecodeParms may be indirect and are resolved through the
 * document when one is given.
 */
package com.ixleza.pdfdoc.midlevel;

import com.ixleza.pdfdoc.PdfException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

import javax.imageio.stream.ImageInputStream;

/**
 * Reads and decodes the data of a stream object.
 */
final class StreamData {
    private StreamData() {
    }

    /**
     * Returns obj unchanged when either the document or obj is null.
     */
    private static PdfObject deref(PdfDocument2 document, PdfObject obj) {
        return document == null || obj == null ? obj : document.dereferenceFileObjectIfNeeded(obj, null);
    }

    /** @return the decoded data of the stream (references followed when the document is given) (FlateDecode with or without PNG predictors, or no filter) */
    static byte[] decode(PdfDictionary dict, ImageInputStream stream, PdfDocument2 document) throws IOException {
        PdfObject lengthObj = deref(document, dict.get("Length"));
        // Length must resolve to a number: any other object fails the cast, and a missing one
        // fails on getIValue.
        int length = (int) ((PdfNumber) lengthObj).getIValue();
        byte[] raw = new byte[length];
        // Restoring the position lets the caller continue from where it was.
        long pos = stream.getStreamPosition();
        stream.seek(dict.getStreamStart());
        stream.readFully(raw);
        stream.seek(pos);
        PdfObject filter = deref(document, dict.get("Filter"));
        // Only the first filter of an array is used, and an empty array means no filter.
        if (filter instanceof PdfArray)
            filter = ((PdfArray) filter).length() == 0 ? null : ((PdfArray) filter).get(0);
        if (filter == null)
            return raw;
        // The filter must be a name, and any name except FlateDecode is rejected.
        if (!"FlateDecode".equals(((PdfName) filter).getValue()))
            throw new PdfException("Unsupported filter " + ((PdfName) filter).getValue());
        byte[] data = inflate(raw);
        PdfObject parms = deref(document, dict.get("DecodeParms"));
        // Of a parameter array only the first entry is used, matching the first filter.
        if (parms instanceof PdfArray)
            parms = ((PdfArray) parms).get(0);
        if (parms instanceof PdfDictionary) {
            PdfObject predictor = ((PdfDictionary) parms).get("Predictor");
            PdfObject columns = ((PdfDictionary) parms).get("Columns");
            // Predictor values of 10 and above select the PNG predictors; Columns defaults to 1.
            if (predictor instanceof PdfNumber && ((PdfNumber) predictor).getIValue() >= 10)
                data = unpredictPng(data, columns == null ? 1 : (int) ((PdfNumber) columns).getIValue());
        }
        return data;
    }

    private static byte[] inflate(byte[] raw) throws IOException {
        Inflater inflater = new Inflater();
        inflater.setInput(raw);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        try {
            while (!inflater.finished()) {
                int n = inflater.inflate(buffer);
                // When the input runs out before the compressed data ends, or a preset dictionary
                // is needed, the loop stops with the output so far instead of spinning forever.
                if (n == 0 && (inflater.needsInput() || inflater.needsDictionary()))
                    break;
                out.write(buffer, 0, n);
            }
        } catch (DataFormatException e) {
            throw new IOException(e);
        } finally {
            // end frees the inflater's native memory on every path.
            inflater.end();
        }
        return out.toByteArray();
    }

    /** Undoes the PNG row predictors (one byte per pixel, one filter byte per row). */
    private static byte[] unpredictPng(byte[] data, int columns) {
        // Each row is one filter byte plus columns data bytes, and a trailing partial row is
        // dropped: 23 bytes with 4 columns give 4 rows.
        int rows = data.length / (columns + 1);
        byte[] out = new byte[rows * columns];
        for (int r = 0; r < rows; r++) {
            // Filter bytes 1 to 4 select Sub, Up, Average and Paeth; 0 and any other value leave
            // the bytes unchanged.
            int type = data[r * (columns + 1)];
            for (int c = 0; c < columns; c++) {
                int x = data[r * (columns + 1) + 1 + c] & 0xff;
                // Neighbours outside the image count as 0, and every neighbour is read from the
                // already decoded output.
                int left = c > 0 ? out[r * columns + c - 1] & 0xff : 0;
                int up = r > 0 ? out[(r - 1) * columns + c] & 0xff : 0;
                int upLeft = r > 0 && c > 0 ? out[(r - 1) * columns + c - 1] & 0xff : 0;
                switch (type) {
                case 1: x += left; break;
                case 2: x += up; break;
                case 3: x += (left + up) / 2; break;
                case 4: {
                    int p = left + up - upLeft;
                    int pa = Math.abs(p - left), pb = Math.abs(p - up), pc = Math.abs(p - upLeft);
                    // Paeth adds the neighbour closest to left + up - upLeft, preferring left and
                    // then up on ties; the sum wraps to a byte when stored.
                    x += pa <= pb && pa <= pc ? left : pb <= pc ? up : upLeft;
                    break;
                }
                default: break;
                }
                out[r * columns + c] = (byte) x;
            }
        }
        return out;
    }
}
