package com.ixleza.pdfdoc.midlevel;

import com.ixleza.pdfdoc.PdfException;

import java.io.IOException;

import javax.imageio.stream.ImageInputStream;

/**
 * A cross-reference stream (PDF 1.5): its entries as a section and its dictionary as the trailer.
 */
public class XrefStream {
    private XrefSection table;
    private TrailerInfo trailer;

    /** Reads the entries (fields of /W widths, subsections of /Index) of the stream's data. */
    public static XrefStream createFrom(PdfDictionary dict, ImageInputStream stream, boolean firstTrailer) {
        XrefStream xs = new XrefStream();
        xs.trailer = TrailerInfo.createFrom(dict, firstTrailer);
        xs.table = new XrefSection();
        xs.table.setFromXrefStream(true);
        try {
            byte[] data = readData(dict, stream);
            PdfArray w = (PdfArray) dict.get("W");
            int[] widths = new int[3];
            for (int i = 0; i < 3; i++)
                widths[i] = (int) ((PdfNumber) w.get(i)).getIValue();
            PdfArray index = (PdfArray) dict.get("Index");
            int size = (int) ((PdfNumber) dict.get("Size")).getIValue();
            int pos = 0;
            int subsections = index == null ? 1 : index.length() / 2;
            for (int s = 0; s < subsections; s++) {
                int first = index == null ? 0 : (int) ((PdfNumber) index.get(2 * s)).getIValue();
                int count = index == null ? size : (int) ((PdfNumber) index.get(2 * s + 1)).getIValue();
                for (int i = 0; i < count && pos < data.length; i++) {
                    long[] f = new long[3];
                    for (int k = 0; k < 3; k++) {
                        for (int b = 0; b < widths[k]; b++)
                            f[k] = (f[k] << 8) | (data[pos++] & 0xff);
                    }
                    long type = widths[0] == 0 ? 1 : f[0];
                    int id = first + i;
                    if (type == 0)
                        xs.table.add(new XrefEntry(id, (int) f[1], (int) f[2]));
                    else if (type == 1)
                        xs.table.add(new XrefEntry(id, f[1], (int) f[2]));
                    else
                        xs.table.add(new StreamXrefEntry(id, (int) f[1], f[2]));
                }
            }
        } catch (IOException e) {
            throw new PdfException(e.getMessage());
        }
        return xs;
    }

    private static byte[] readData(PdfDictionary dict, ImageInputStream stream) throws IOException {
        // the entries of a cross-reference stream's dictionary are direct objects
        return StreamData.decode(dict, stream, null);
    }

    public XrefSection getMLPdfXrefTable() {
        return table;
    }

    public TrailerInfo getMLPdfTrailer() {
        return trailer;
    }
}
