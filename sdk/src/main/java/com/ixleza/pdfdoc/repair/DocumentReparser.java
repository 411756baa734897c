/*
 * parseDocument makes one pass over the file's tokens. It collects the byte range of each object
 * definition in an id-ordered map and keeps the latest trailer dictionary, then asks the repair
 * policy which damaged stream tails to cut. write copies the kept ranges to the output, skipping
 * the cuts, and appends a new xref table and trailer. The scanner, the nested parsers and copy all
 * move the same input stream, so each seek sets where the next token is read. One
 * InvalidRangeProcSet is handed to every nested parser and is afterwards asked for its invalid
 * ranges.
 */
package com.ixleza.pdfdoc.repair;

import com.ixleza.pdfdoc.generating.validation.PdfRepairConsequences;
import com.ixleza.pdfdoc.midlevel.HexCodec;
import com.ixleza.pdfdoc.midlevel.ObjectDef;
import com.ixleza.pdfdoc.midlevel.ObjectType;
import com.ixleza.pdfdoc.midlevel.PdfArray;
import com.ixleza.pdfdoc.midlevel.PdfDictionary;
import com.ixleza.pdfdoc.midlevel.PdfName;
import com.ixleza.pdfdoc.midlevel.PdfObject;
import com.ixleza.pdfdoc.midlevel.PdfString;
import com.ixleza.pdfdoc.midlevel.PdfToken;
import com.ixleza.pdfdoc.midlevel.StructureRepairProblem;
import com.ixleza.pdfdoc.midlevel.TokenType;
import com.ixleza.pdfdoc.midlevel.repair.ProblemRepairPolicy;
import com.ixleza.validation.ProblemList;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.imageio.stream.ImageInputStream;
import javax.imageio.stream.ImageOutputStream;

/**
 * Repairs a PDF file by parsing it again from its first byte, not through its cross-reference table: each
 * "n g obj ... endobj" found is kept (the last definition of a number wins), the bytes that
 * InvalidRangeProcSet finds damaged after a stream's data are left out, and a new cross-reference table
 * and trailer (Root, Info, Encrypt, ID of the last trailer, else of the catalog found) are written.
 * Objects kept inside object streams are not reached.
 */
public class DocumentReparser {
    /**
     * @param options how the problems found are repaired (null: all are)
     * @param problems receives the problems repaired (may be null)
     */
    public void parseDocument(ImageInputStream in, ImageOutputStream out, RepairOptions options,
            ProblemList problems) throws IOException {
        InvalidRangeProcSet procs = new InvalidRangeProcSet();
        RepairScanner scanner = new RepairScanner(in);
        // The version is read first, and the seek to 0 that follows starts the token pass at the
        // first byte, wherever that read left the stream.
        double version = scanner.approximateVersion();
        // The TreeMap keeps ids ascending, so objects are written in number order and lastKey is
        // the highest id. Each value holds the start offset, the end offset and the generation.
        Map<Integer, long[]> objects = new TreeMap<Integer, long[]>();
        PdfDictionary trailer = null;
        int[] root = null;
        // previous and last are the two tokens before the current one, so for "12 0 obj" the obj
        // token arrives with previous 12 and last 0.
        PdfToken previous = null;
        PdfToken last = null;
        in.seek(0);
        for (PdfToken token = scanner.getToken(); token != null; token = scanner.getToken()) {
            boolean word = token.getTokenType() == TokenType.WORD;
            if (word && token.getText().equals("obj") && isNumber(previous) && isNumber(last)) {
                long resume = in.getStreamPosition();
                // Seeking back to the object number lets the parser read the whole "n g obj ...
                // endobj" construct.
                in.seek(previous.getOffset());
                RepairContentParser parser = new RepairContentParser(null, in);
                parser.setProcs(procs);
                if (parser.run() && parser.depth() > 0 && parser.index(0).getType() == ObjectType.OBJECT_DEF) {
                    ObjectDef def = (ObjectDef) parser.pop();
                    PdfDictionary dict = dictionary(def.getObject(null));
                    String type = dict == null ? null : name(dict.get("Type"));
                    // An object typed XRef is a cross-reference stream: its dictionary becomes the
                    // trailer candidate and the object itself is not copied.
                    if ("XRef".equals(type)) {
                        trailer = dict;
                    } else {
                        // The end is where the parser stopped. A later definition with the same id
                        // replaces the earlier one.
                        objects.put(def.getId(), new long[] { previous.getOffset(), in.getStreamPosition(), def.getGeneration() });
                        // The catalog is remembered as the Root to use when no trailer supplies
                        // one.
                        if ("Catalog".equals(type))
                            root = new int[] { def.getId(), def.getGeneration() };
                    }
                } else {
                    // When the parse fails, scanning resumes just after the obj token.
                    in.seek(resume);
                }
                // Clearing both tokens stops the numbers before this obj from pairing with tokens
                // that come after it.
                previous = last = null;
                continue;
            }
            if (word && token.getText().equals("trailer")) {
                RepairContentParser parser = new RepairContentParser(null, in);
                parser.setProcs(procs);
                procs.setTermination(parser);
                // Each trailer found replaces the one before, including one taken from an XRef
                // stream, so the last one in the file wins.
                if (parser.run() && parser.depth() > 0 && parser.index(0).getType() == ObjectType.DICTIONARY)
                    trailer = (PdfDictionary) parser.pop();
            }
            previous = last;
            last = token;
        }
        List<StreamRange> cuts = new ArrayList<StreamRange>();
        // Every invalid range becomes a problem, but only ranges the policy marks REPAIR are cut
        // and reported. The others are copied unchanged.
        for (StreamRange range : procs.getInvalidRanges()) {
            StructureRepairProblem problem = new StructureRepairProblem(null, "Damaged end of stream",
                    "Leave out the bytes after the stream's end",
                    PdfRepairConsequences.minor("The damaged bytes are dropped"), null, null);
            if (ProblemRepairPolicy.repairClassifier(null, options, null, problem) == RepairAction.REPAIR) {
                cuts.add(range);
                if (problems != null)
                    problems.add(problem);
            }
        }
        write(in, out, version, objects, cuts, trailer, root);
    }

    private static void write(ImageInputStream in, ImageOutputStream out, double version, Map<Integer, long[]> objects,
            List<StreamRange> cuts, PdfDictionary trailer, int[] root) throws IOException {
        // A version of 1.7 gives "%PDF-1.7", and a non-positive version falls back to 1.4. The
        // second line holds four bytes above 127, because writeBytes keeps only the low byte of
        // each char.
        out.writeBytes("%PDF-" + (version > 0 ? Double.toString(version) : "1.4") + "\n%\u00e2\u00e3\u00cf\u00d3\n");
        // With ids 1, 2 and 5 the size is 6. An empty map gives size 1, which is only the free
        // entry 0.
        int size = objects.isEmpty() ? 1 : ((TreeMap<Integer, long[]>) objects).lastKey() + 1;
        long[] offsets = new long[size];
        for (Map.Entry<Integer, long[]> object : objects.entrySet()) {
            // Offsets are taken in output coordinates, because the new header and the cuts shift
            // every input offset.
            offsets[object.getKey()] = out.getStreamPosition();
            copy(in, out, object.getValue()[0], object.getValue()[1], cuts);
            out.write('\n');
        }
        long xref = out.getStreamPosition();
        StringBuilder text = new StringBuilder("xref\n0 ").append(size).append('\n');
        // Each id with no object gets a free entry: with ids 1, 2 and 5, ids 0, 3 and 4 are free.
        // Both line formats are 20 bytes long.
        for (int id = 0; id < size; id++) {
            long[] object = objects.get(id);
            if (object == null)
                text.append("0000000000 65535 f \n");
            else
                text.append(String.format("%010d %05d n \n", offsets[id], object[2]));
        }
        text.append("trailer\n<< /Size ").append(size);
        // A Root reference in the trailer is preferred over the catalog found while scanning.
        PdfObject rootRef = trailer == null ? null : trailer.get("Root");
        if (rootRef instanceof ObjectDef)
            text.append(" /Root ").append(rootRef).append(" R");
        else if (root != null)
            text.append(" /Root ").append(root[0]).append(' ').append(root[1]).append(" R");
        // Info and Encrypt are carried over only when they are references.
        for (String key : new String[] { "Info", "Encrypt" }) {
            PdfObject ref = trailer == null ? null : trailer.get(key);
            if (ref instanceof ObjectDef)
                text.append(" /").append(key).append(' ').append(ref).append(" R");
        }
        PdfObject id = trailer == null ? null : trailer.get("ID");
        if (id instanceof PdfArray) {
            text.append(" /ID [");
            for (int i = 0; i < ((PdfArray) id).length(); i++)
                text.append(hex(((PdfArray) id).get(i)));
            text.append(']');
        }
        // startxref gives the output position where the "xref" keyword begins.
        text.append(" >>\nstartxref\n").append(xref).append("\n%%EOF\n");
        out.writeBytes(text.toString());
    }

    /** Copies the bytes from start to end, leaving out the cut ranges. */
    private static void copy(ImageInputStream in, ImageOutputStream out, long start, long end, List<StreamRange> cuts)
            throws IOException {
        byte[] buffer = new byte[8192];
        long position = start;
        // Example: copying 100 to 300 with a cut of 20 bytes at 200 reads 100 to 200 first. On the
        // next pass the position jumps to 220 and 220 to 300 is read.
        while (position < end) {
            long stop = end;
            for (StreamRange cut : cuts) {
                // A position inside a cut jumps to the cut's end. Any other cut that starts ahead
                // shortens this read to its start.
                if (cut.getStart() <= position && position < cut.getStart() + cut.getLength())
                    position = cut.getStart() + cut.getLength();
                else if (cut.getStart() > position && cut.getStart() < stop)
                    stop = cut.getStart();
            }
            // After a jump the loop starts again so the cuts are checked at the new position.
            if (position >= stop)
                continue;
            in.seek(position);
            // Each read is capped by the buffer size and by stop. A result of zero or less means
            // the input ended, and copying stops early.
            int n = in.read(buffer, 0, (int) Math.min(buffer.length, stop - position));
            if (n <= 0)
                break;
            out.write(buffer, 0, n);
            position += n;
        }
    }

    /**
     * Both tokens of "n g" must be numbers. Whether they are integers is not checked here.
     */
    private static boolean isNumber(PdfToken token) {
        return token != null && token.getTokenType() == TokenType.NUMBER;
    }

    private static PdfDictionary dictionary(PdfObject object) {
        return object != null && object.getType() == ObjectType.DICTIONARY ? (PdfDictionary) object : null;
    }

    private static String name(PdfObject object) {
        return object instanceof PdfName ? ((PdfName) object).getValue() : null;
    }

    private static String hex(PdfObject object) {
        // Any other object gives "<>". Bytes 0x0A and 0xFF give "<0AFF>".
        byte[] data = object instanceof PdfString ? ((PdfString) object).getData()
                : object instanceof HexCodec ? ((HexCodec) object).getData() : new byte[0];
        StringBuilder text = new StringBuilder("<");
        for (byte b : data)
            text.append(String.format("%02X", b & 0xff));
        return text.append('>').toString();
    }
}
