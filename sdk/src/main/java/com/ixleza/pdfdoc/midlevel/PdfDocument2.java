package com.ixleza.pdfdoc.midlevel;

import com.ixleza.pdfdoc.PdfException;
import com.ixleza.pdfdoc.repair.DocumentReparser;
import com.ixleza.pdfdoc.repair.RepairOptions;

import java.io.ByteArrayOutputStream;

import java.io.IOException;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.concurrent.atomic.AtomicReference;

import javax.imageio.stream.ImageInputStream;
import javax.imageio.stream.ImageOutputStream;
import javax.imageio.stream.MemoryCacheImageOutputStream;

/**
 * A PDF file as parsed objects: reads the cross-reference sections and the trailer (XrefReader) and loads
 * objects on demand.
 */
public class PdfDocument2 {
    private final ImageInputStream stream;
    private final String password;
    private final XrefReader reader;
    private final TrailerInfo trailer;
    private final ProxyCache proxyCache;
    private final IdentityHashMap<Object, XrefEntry> loadedObjects = new IdentityHashMap<Object, XrefEntry>();
    private final HashMap<Integer, ObjectStream> objectStreams = new HashMap<Integer, ObjectStream>();

    public PdfDocument2(ImageInputStream stream, String password) {
        this.stream = stream;
        this.password = password;
        this.proxyCache = new ProxyCache(this);
        reader = new XrefReader(this, stream, true);
        reader.parsePdfFile();
        trailer = reader.getTrailer();
        trailer.load(this);
        EncryptionDictionary encryption = trailer.getEncrypt();
        if (encryption != null) {
            // the user password opens the file; an owner password gives the user password
            String[] open = { password == null ? "" : password };
            if (!PdfEncryption.isUserPasswordCorrect(open[0], encryption, trailer)
                    && !PdfEncryption.isOwnerPasswordCorrect(open[0], null, encryption, trailer, open))
                throw new PdfException("The password does not open the document");
            encryption.setKey(PdfEncryption.computeEncryptionKey(open[0], encryption, trailer));
        }
    }

    /**
     * Opens a document with the user password, else the owner password. When it can't be read and repair
     * options are given, the file is parsed again by the reparser into memory and that copy is opened; the
     * stream reference is then set to the repaired copy.
     */
    public static PdfDocument2 createMLPdfDocument(String userPassword, String ownerPassword, RepairOptions options,
            AtomicReference<ImageInputStream> stream) throws IOException {
        try {
            return open(stream.get(), userPassword, ownerPassword);
        } catch (RuntimeException e) {
            if (options == null)
                throw e;
        }
        ImageInputStream in = stream.get();
        in.seek(0);
        MemoryCacheImageOutputStream repaired = new MemoryCacheImageOutputStream(new ByteArrayOutputStream());
        new DocumentReparser().parseDocument(in, repaired, options, null);
        repaired.seek(0);
        stream.set(repaired);
        return open(repaired, userPassword, ownerPassword);
    }

    /** Opens with the user password, else with the owner password when both are given. */
    private static PdfDocument2 open(ImageInputStream in, String userPassword, String ownerPassword)
            throws IOException {
        try {
            return new PdfDocument2(in, userPassword != null ? userPassword : ownerPassword);
        } catch (RuntimeException e) {
            if (userPassword == null || ownerPassword == null)
                throw e;
            in.seek(0);
            return new PdfDocument2(in, ownerPassword);
        }
    }

    public PdfDocument2(ImageOutputStream stream) {
        this(stream, null);
    }

    public TrailerInfo getTrailer() {
        return trailer;
    }

    public MLPdfWriteContext getCatalog() {
        return trailer.getRoot();
    }

    public XrefSection getXrefTable() {
        return reader.getXrefTable();
    }

    public ProxyCache getProxyCache() {
        return proxyCache;
    }

    public ImageInputStream getStream() {
        return stream;
    }

    public String getPassword() {
        return password;
    }

    public double getVersion() {
        return reader.getVersion();
    }

    public PdfObject dereferenceFileObjectIfNeeded(PdfObject obj) {
        return dereferenceFileObjectIfNeeded(obj, null);
    }

    /**
     * @return the object a reference stands for (loaded from the file) or the object itself; ref is set to the
     *         entry of the last reference followed
     */
    public PdfObject dereferenceFileObjectIfNeeded(PdfObject obj, AtomicReference<XrefEntry> ref) {
        int hops = 0;
        while (obj instanceof ObjectDef && hops++ < 32) {
            ObjectDef def = (ObjectDef) obj;
            XrefEntry entry = getXrefTable().get(def.getId(), def.getGeneration());
            if (ref != null && entry != null)
                ref.set(entry);
            obj = def.getObject(null) != null ? def.getObject(null) : entry == null ? null : reader.parse(entry);
        }
        return obj;
    }

    /** @return the object with the number as the type (a PdfObject kind, an ObjectStream or a dictionary class) */
    @SuppressWarnings("unchecked")
    public <T> T getObject(int id, int generation, Class<T> type) {
        XrefEntry entry = getXrefTable().get(id, generation);
        if (entry == null)
            return null;
        if (type == ObjectStream.class) {
            ObjectStream os = objectStreams.get(id);
            if (os == null) {
                os = new ObjectStream((PdfDictionary) reader.parse(entry), this);
                objectStreams.put(id, os);
            }
            return (T) os;
        }
        PdfObject obj = dereferenceFileObjectIfNeeded(reader.parse(entry), null);
        if (DelayableObject.class.isAssignableFrom(type)) {
            T result = DelayableObject.fromFilePdfDict(this, (PdfDictionary) obj, type, entry);
            loadedObjects.put(result, entry);
            return result;
        }
        return type.cast(obj);
    }

    /** Notes the entry an object was loaded from (a dictionary class read through a reference). */
    void addLoadedObject(Object obj, XrefEntry entry) {
        if (entry != null)
            loadedObjects.put(obj, entry);
    }

    public boolean isReferencedObject(Object obj) {
        return getXrefEntry(obj) != null;
    }

    /** @return the entry of an object of this file (a parsed object or a dictionary class loaded from it) */
    public <T> XrefEntry getXrefEntry(T obj) {
        XrefEntry entry = loadedObjects.get(obj);
        if (entry == null && obj instanceof PdfObject)
            entry = getXrefTable().find((PdfObject) obj);
        return entry;
    }

    /** Hands the entries of the objects loaded from this file to a writer's references. */
    public void copyReferencedObjects(HashMap<Object, XrefEntry> references) {
        for (java.util.Map.Entry<Object, XrefEntry> e : loadedObjects.entrySet()) {
            if (e.getValue() != null && !references.containsKey(e.getKey()))
                references.put(e.getKey(), e.getValue());
        }
    }

    /** @return the decoded data of a stream of this file */
    public byte[] getStreamData(PdfDictionary dict) throws IOException {
        return StreamData.decode(dict, stream, this);
    }
}
