package com.ixleza.pdfdoc.midlevel;

import com.ixleza.pdfdoc.PdfException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.imageio.stream.ImageInputStream;

/**
 * One cross-reference section (a table "xref ... trailer" or the entries of an xref stream); sections of
 * earlier revisions are chained through getNext(). Keeps an index from loaded objects to their entries.
 */
public class XrefSection {
    final ObjectTable index = new ObjectTable();
    private final TreeMap<Integer, XrefEntry> entries = new TreeMap<Integer, XrefEntry>();
    private final XrefObjChangedAdapter adapter = new XrefObjChangedAdapter(this, null);
    private XrefSection next;
    private boolean fromXrefStream;
    private long originalStreamOffset;

    public XrefSection() {
    }

    /**
     * Reads the cross-reference table at the offset ("xref", subsections of "first count" and 20-byte entries);
     * leaves the stream after the "trailer" keyword.
     */
    public XrefSection(long offset, ImageInputStream stream) throws IOException {
        originalStreamOffset = offset;
        stream.seek(offset);
        String line = readLine(stream);
        if (!line.trim().equals("xref"))
            throw new PdfException("xref expected at " + offset);
        while (true) {
            line = readLine(stream).trim();
            if (line.startsWith("trailer")) {
                stream.seek(stream.getStreamPosition() - (line.length() - "trailer".length()) - 1);
                break;
            }
            if (line.length() == 0)
                continue;
            String[] head = line.split("\\s+");
            if (head.length != 2)
                throw new PdfException("Bad cross-reference subsection: " + line);
            int first = Integer.parseInt(head[0]);
            int count = Integer.parseInt(head[1]);
            for (int i = 0; i < count; i++) {
                String[] e = readLine(stream).trim().split("\\s+");
                long entryOffset = Long.parseLong(e[0]);
                int generation = Integer.parseInt(e[1]);
                XrefEntry entry = e[2].equals("f") ? new XrefEntry(first + i, (int) entryOffset, generation)
                        : new XrefEntry(first + i, entryOffset, generation);
                add(entry);
            }
        }
    }

    private static String readLine(ImageInputStream stream) throws IOException {
        StringBuilder line = new StringBuilder();
        int c = stream.read();
        while (c == '\r' || c == '\n')
            c = stream.read();
        if (c < 0)
            throw new PdfException("Unexpected end of the cross-reference table");
        while (c >= 0 && c != '\r' && c != '\n') {
            line.append((char) c);
            c = stream.read();
        }
        return line.toString();
    }

    /** @return a new free entry with the next object number (number 0 is the head of the free list) */
    public XrefEntry add() {
        int id = getCount();
        XrefEntry entry = new XrefEntry(id, 0, id == 0 ? 65535 : 0);
        add(entry);
        return entry;
    }

    public void add(XrefEntry entry) {
        entries.put(entry.getID(), entry);
        entry.addMLPdfXrefObjChangedListener(adapter);
        if (entry.getObj() != null)
            index.add(entry.getObj(), entry);
    }

    /** @return the entry of the object in this section or, if not here, in the earlier ones */
    public XrefEntry get(int id, int generation) {
        for (XrefSection s = this; s != null; s = s.next) {
            XrefEntry entry = s.entries.get(id);
            if (entry != null && (entry.getGeneration() == generation || entry.isStreamEntry() || entry.getIsFree()))
                return entry.getIsFree() ? null : entry;
        }
        return null;
    }

    /** @return the entry that holds the object, searching the earlier sections too, or null */
    public XrefEntry find(PdfObject obj) {
        java.util.concurrent.atomic.AtomicReference<XrefEntry> found = new java.util.concurrent.atomic.AtomicReference<XrefEntry>();
        for (XrefSection s = this; s != null; s = s.next) {
            if (s.index.tryGetValue(obj, found))
                return found.get();
        }
        return null;
    }

    List<XrefEntry> getEntries() {
        return new ArrayList<XrefEntry>(entries.values());
    }

    /** @return one more than the highest object number of this and the earlier sections */
    public int getCount() {
        int count = 0;
        for (XrefSection s = this; s != null; s = s.next) {
            if (!s.entries.isEmpty())
                count = Math.max(count, s.entries.lastKey() + 1);
        }
        return count;
    }

    public XrefSection getNext() {
        return next;
    }

    public void setNext(XrefSection next) {
        this.next = next;
    }

    public boolean fromXrefStream() {
        return fromXrefStream;
    }

    public void setFromXrefStream(boolean fromXrefStream) {
        this.fromXrefStream = fromXrefStream;
    }

    /** Drops entry 0 (the head of the free list), which an appended section doesn't repeat. */
    public void removeRootLink() {
        entries.remove(0);
    }

    public long getOriginalStreamOffset() {
        return originalStreamOffset;
    }

    public void setOriginalStreamOffset(long originalStreamOffset) {
        this.originalStreamOffset = originalStreamOffset;
    }

    /** Writes this section as a table ("xref", subsections of consecutive numbers) and notes its offset. */
    public void toStream(XrefEntry unused, WriteContext context) throws IOException {
        IndentingWriter w = context.getWriter();
        context.setXrefOffset(w.getBaseStream().getStreamPosition());
        w.print("xref\n");
        List<XrefEntry> list = getEntries();
        for (int i = 0; i < list.size();) {
            int j = i + 1;
            while (j < list.size() && list.get(j).getID() == list.get(j - 1).getID() + 1)
                j++;
            w.print(list.get(i).getID() + " " + (j - i) + "\n");
            for (; i < j; i++) {
                XrefEntry e = list.get(i);
                w.print(String.format("%010d %05d %c \n", e.getIsFree() ? 0 : e.getOffset(), e.getGeneration(),
                        e.getIsFree() ? 'f' : 'n'));
            }
        }
    }

    /** Entries by number, for the xref stream writer. */
    Map<Integer, XrefEntry> entryMap() {
        return entries;
    }
}
