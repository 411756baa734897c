/*
 * Reads and writes a cross-reference stream. Reading decodes the stream's data and splits it into
 * records made of the three field widths in /W, one record per object number of the /Index
 * subsections, giving a new XrefSection plus a TrailerInfo built from the same dictionary. Writing
 * takes the writer's current section, packs each entry into 7 bytes, groups consecutive numbers
 * into /Index pairs and writes the dictionary, with the trailer's properties, ahead of the raw
 * data. The context-based createFrom sets the table and trailer that toStream uses.
 */
package com.ixleza.pdfdoc.midlevel;

import com.ixleza.pdfdoc.PdfException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.stream.ImageInputStream;

/**
 * A cross-reference stream (PDF 1.5): its entries as a section and its dictionary as the trailer; written,
 * the entries of the writer's current section with the trailer's entries.
 */
public class XrefStream {
    private XrefSection table;
    private TrailerInfo trailer;

    public static XrefStream createFrom(WriteContext context, TrailerInfo trailer) {
        XrefStream xs = new XrefStream();
        xs.table = context.getXrefTable();
        xs.trailer = trailer;
        return xs;
    }

    /** Writes the stream as the indirect object of its reference in the context (fields 1, 4 and 2 bytes wide). */
    public void toStream(XrefEntry unused, WriteContext context) throws IOException {
        XrefEntry ref = context.getReference(this);
        IndentingWriter w = context.getWriter();
        // The cross-reference offset is noted before the object definition begins, so it points at
        // this object's start.
        context.setXrefOffset(w.getBaseStream().getStreamPosition());
        PdfNameWriter.writeReferenceDefinitionBegin(this, ref, context);
        ByteArrayOutputStream data = new ByteArrayOutputStream();
        List<Integer> index = new ArrayList<Integer>();
        XrefEntry previous = null;
        for (XrefEntry e : table.getEntries()) {
            // A new /Index pair begins wherever a number doesn't follow the previous one; example:
            // entries 0, 1, 2, 7, 8 give pairs 0 3 and 7 2.
            if (previous == null || e.getID() != previous.getID() + 1) {
                index.add(e.getID());
                index.add(0);
            }
            index.set(index.size() - 1, index.get(index.size() - 1) + 1);
            previous = e;
            // Field 2 is 0 for a free entry, the containing stream's number for an entry in an
            // object stream and the byte offset otherwise; the type byte written next is 0, 2 or 1
            // to match.
            long field2 = e.getIsFree() ? 0 : e.isStreamEntry() ? e.getStreamID() : e.getOffset();
            data.write(e.getIsFree() ? 0 : e.isStreamEntry() ? 2 : 1);
            // Field 2 is written as four big-endian bytes, and write keeps only the low 8 bits of
            // each shifted value; example: 0x12345 gives 00 01 23 45.
            for (int shift = 24; shift >= 0; shift -= 8)
                data.write((int) (field2 >> shift));
            // The generation is written as two bytes, high byte first.
            data.write(e.getGeneration() >> 8);
            data.write(e.getGeneration());
        }
        // Size is one more than the highest number in this section and the earlier ones, and it is
        // set before the trailer's properties are written.
        trailer.setSize(table.getCount());
        w.print("<<");
        PdfNameWriter.writeName("Type", null, context);
        PdfNameWriter.writeName("XRef", null, context);
        w.print("/W [1 4 2] /Index ");
        PdfNameWriter.writeObject(index, null, context, null);
        trailer.writeProperties(null, context);
        // The data is written unencoded, so Length is just its byte count.
        w.print("/Length " + data.size() + ">>\nstream\n");
        // The binary data goes straight to the base stream instead of being printed as text.
        w.getBaseStream().write(data.toByteArray());
        w.print("\nendstream");
        PdfNameWriter.writeReferenceDefinitionEnd(this, ref, context);
    }

    /** Reads the entries (fields of /W widths, subsections of /Index) of the stream's data. */
    public static XrefStream createFrom(PdfDictionary dict, ImageInputStream stream, boolean firstTrailer) {
        XrefStream xs = new XrefStream();
        // The trailer comes from the same dictionary; TrailerInfo leaves out the keys that
        // describe the stream itself, such as W and Index.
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
            // Without /Index there is a single subsection that starts at 0 and holds /Size
            // entries.
            int subsections = index == null ? 1 : index.length() / 2;
            for (int s = 0; s < subsections; s++) {
                int first = index == null ? 0 : (int) ((PdfNumber) index.get(2 * s)).getIValue();
                int count = index == null ? size : (int) ((PdfNumber) index.get(2 * s + 1)).getIValue();
                // A record is started only while data remains.
                for (int i = 0; i < count && pos < data.length; i++) {
                    long[] f = new long[3];
                    for (int k = 0; k < 3; k++) {
                        // Fields are big-endian, and a width of 0 leaves a field at 0; example:
                        // widths 1 2 1 and bytes 01 01 F4 00 give type 1, offset 500 and
                        // generation 0.
                        for (int b = 0; b < widths[k]; b++)
                            f[k] = (f[k] << 8) | (data[pos++] & 0xff);
                    }
                    // When the type field has width 0, every record counts as type 1.
                    long type = widths[0] == 0 ? 1 : f[0];
                    int id = first + i;
                    // Type 0 gives a free entry, type 1 an entry at a byte offset, and any other
                    // type a StreamXrefEntry built from the other two fields.
                    if (type == 0)
                        xs.table.add(new XrefEntry(id, (int) f[1], (int) f[2]));
                    else if (type == 1)
                        xs.table.add(new XrefEntry(id, f[1], (int) f[2]));
                    else
                        xs.table.add(new StreamXrefEntry(id, (int) f[1], f[2]));
                }
            }
        } catch (IOException e) {
            // I/O failures are rethrown as a PdfException that carries only the message.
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
