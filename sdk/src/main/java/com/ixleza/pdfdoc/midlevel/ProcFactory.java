/*
 * Singleton ProcSet that maps the structural words of the PDF file syntax to ProcObjects calling
 * its own methods, and maps "null" to a PdfNull. The ContentParser pushes operands on its stack
 * and runs these procedures. Begin words push a MarkObject, and end words pop back to that mark
 * and push the built dictionary or array. "obj" and "R" turn the two numbers before them into an
 * ObjectDef, and "endobj" stores the content in that ObjectDef and ends the parser's run.
 * streamBegin skips the stream data by its /Length, or measures it by scanning for endstream when
 * Length is not a number.
 */
package com.ixleza.pdfdoc.midlevel;

import com.ixleza.pdfdoc.PdfException;
import com.ixleza.pdfdoc.internals.ReflectedMethod;

import java.io.IOException;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicReference;

import javax.imageio.stream.ImageInputStream;

/**
 * The procedures of the file syntax: dictionaries, arrays, indirect objects and references, streams.
 */
public class ProcFactory implements ProcSet {
    /**
     * Created lazily by getProcs; the map is filled in the constructor and only read afterwards.
     */
    private static ProcFactory procs;
    private final HashMap<String, PdfObject> objects = new HashMap<String, PdfObject>();

    private ProcFactory() {
        register("<<", "dictBegin", false);
        register(">>", "dictEnd", false);
        register("[", "arrayBegin", false);
        register("]", "arrayEnd", false);
        register("R", "reference", false);
        register("obj", "objectBegin", false);
        // Only endobj is terminal, so a parser run stops after one indirect object.
        register("endobj", "objectEnd", true);
        register("stream", "streamBegin", false);
        register("endstream", "streamEnd", false);
        objects.put("null", new PdfNull());
    }

    private void register(String word, String method, boolean terminal) {
        // Binds the word to the method of this object with the given name taking a ContentParser,
        // through ReflectedMethod.
        objects.put(word, new ProcObject(new ReflectedMethod(this, method, ContentParser.class), terminal));
    }

    /**
     * Synchronized so that concurrent first calls create a single instance.
     */
    public static synchronized ProcSet getProcs() {
        if (procs == null)
            procs = new ProcFactory();
        return procs;
    }

    @Override
    public PdfObject get(String key) {
        return objects.get(key);
    }

    public void dictBegin(ContentParser parser) {
        parser.push(new MarkObject(MarkType.DICTIONARY));
    }

    public void dictEnd(ContentParser parser) {
        PdfObject[] popped = parser.popThroughMark(MarkType.DICTIONARY);
        // Keys and values alternate above the mark, so << /A 1 /B >> pops three objects and fails
        // here.
        if (popped.length % 2 != 0)
            throw new PdfException("Dictionary with an odd number of entries");
        PdfDictionary dict = new PdfDictionary();
        for (int i = 0; i < popped.length; i += 2) {
            if (popped[i].getType() != ObjectType.NAME)
                throw new PdfException("Dictionary key is not a name");
            dict.put((PdfName) popped[i], popped[i + 1]);
        }
        parser.push(dict);
    }

    public void arrayBegin(ContentParser parser) {
        parser.push(new MarkObject(MarkType.ARRAY));
    }

    public void arrayEnd(ContentParser parser) {
        parser.push(new PdfArray(parser.popThroughMark(MarkType.ARRAY)));
    }

    /**
     * For 12 0 R the stack holds 12 and then 0; popIdGen pops the generation first, giving
     * ObjectDef(12, 0). obj pushes the same shape.
     */
    public void reference(ContentParser parser) {
        int[] idGen = popIdGen(parser);
        parser.push(new ObjectDef(idGen[0], idGen[1]));
    }

    public void objectBegin(ContentParser parser) {
        int[] idGen = popIdGen(parser);
        parser.push(new ObjectDef(idGen[0], idGen[1]));
    }

    public void objectEnd(ContentParser parser) {
        // Pops the value, then the ObjectDef pushed by obj beneath it; any other object there is
        // rejected.
        PdfObject content = parser.pop();
        PdfObject def = parser.pop();
        if (def.getType() != ObjectType.OBJECT_DEF)
            throw new PdfException("endobj without obj");
        ((ObjectDef) def).setObject(content);
        parser.push(def);
    }

    /** Marks the dictionary on the stack as a stream, notes where its data starts and skips the data. */
    public void streamBegin(ContentParser parser) {
        PdfObject top = parser.index(0);
        if (top.getType() != ObjectType.DICTIONARY)
            throw new PdfException("stream without dictionary");
        PdfDictionary dict = (PdfDictionary) top;
        ImageInputStream stream = parser.getScanner().getStream();
        try {
            // Skips one end-of-line after the keyword. CR LF and LF are consumed. For a lone CR,
            // or no EOL at all, the byte read is pushed back by seeking one byte back, so
            // "stream\rX" and "streamX" both start the data at X.
            int c = stream.read();
            if (c == '\r')
                c = stream.read();
            if (c != '\n' && c >= 0)
                stream.seek(stream.getStreamPosition() - 1);
            long start = stream.getStreamPosition();
            dict.setIsStream(true);
            dict.setStreamStart(start);
            PdfObject length = dict.get("Length");
            // A Length given by reference is resolved only when the parser has a document;
            // otherwise it stays a non-number and the data is measured by scanning.
            if (length != null && parser.getDocument() != null)
                length = parser.getDocument().dereferenceFileObjectIfNeeded(length, null);
            if (length instanceof PdfNumber) {
                stream.seek(start + ((PdfNumber) length).getIValue());
            } else {
                // The found flag is not checked here; without an endstream the length runs to the
                // end of the source, and the measured value is stored back as Length.
                AtomicReference<Boolean> found = new AtomicReference<Boolean>(false);
                long measured = findStreamLength(parser.getScanner(), start, 0, found);
                dict.put("Length", new PdfNumber((int) measured));
                stream.seek(start + measured);
            }
        } catch (IOException e) {
            throw new PdfException(e.getMessage());
        }
    }

    /**
     * Nothing to do: streamBegin already moved past the data, so endstream only has to be consumed
     * as a word.
     */
    public void streamEnd(ContentParser parser) {
    }

    /**
     * @return the length of the stream data from start to the next endstream, the end of line before it not
     *         counted (found says whether there is one; the declared length is not trusted)
     */
    public static long findStreamLength(PdfCharacters scanner, long start, long declaredLength,
            AtomicReference<Boolean> found) throws IOException {
        ImageInputStream stream = scanner.getStream();
        byte[] key = "endstream".getBytes("ISO-8859-1");
        stream.seek(start);
        int matched = 0;
        int c;
        while ((c = stream.read()) >= 0) {
            // On a mismatch the match restarts at 1 if the byte is 'e', otherwise at 0.
            matched = c == key[matched] ? matched + 1 : (c == key[0] ? 1 : 0);
            if (matched == key.length) {
                found.set(true);
                // end is the offset of the 'e' of endstream, and a CR LF, LF or CR before it is
                // excluded. For example, with data at 100 and endstream at 110 preceded by CR LF,
                // end goes 110, 109, 108 and 8 is returned.
                long end = stream.getStreamPosition() - key.length;
                stream.seek(end - 1);
                if (stream.read() == '\n') {
                    end--;
                    stream.seek(end - 1);
                    if (stream.read() == '\r')
                        end--;
                } else {
                    stream.seek(end - 1);
                    if (stream.read() == '\r')
                        end--;
                }
                return end - start;
            }
        }
        // Without an endstream, everything to the end of the source counts as data.
        found.set(false);
        return stream.length() - start;
    }

    /**
     * The generation sits above the object number on the stack, so it is popped first; both must
     * be numbers and are truncated to int.
     */
    private static int[] popIdGen(ContentParser parser) {
        PdfObject gen = parser.pop();
        PdfObject id = parser.pop();
        if (!(gen instanceof PdfNumber) || !(id instanceof PdfNumber))
            throw new PdfException("Object number and generation expected");
        return new int[] { (int) ((PdfNumber) id).getIValue(), (int) ((PdfNumber) gen).getIValue() };
    }
}
