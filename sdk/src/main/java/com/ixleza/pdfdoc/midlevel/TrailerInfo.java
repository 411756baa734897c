package com.ixleza.pdfdoc.midlevel;

/**
 * The trailer dictionary of a file or of a revision (also called PdfTrailer).
 */
public class TrailerInfo extends DelayableObject {
    private int size;
    private long prev;
    private DocumentInformation info;
    private PdfStringEncoder[] id;
    private MLPdfWriteContext root;
    private EncryptionDictionary encrypt;
    private PdfDictionary dictionary;

    /** @return the trailer of the dictionary; its references are loaded later through load(document) */
    public static TrailerInfo createFrom(PdfDictionary dict, boolean firstTrailer) {
        TrailerInfo trailer = new TrailerInfo();
        trailer.dictionary = dict;
        trailer.initializeFromFilePdfDict(null, dict, false, null);
        return trailer;
    }

    /** Reads the entries again with the document at hand, so that referenced dictionaries are loaded. */
    void load(PdfDocument2 document) {
        if (dictionary == null)
            return;
        getExtraEntries().clear();
        initializeFromFilePdfDict(document, dictionary, false, null);
    }

    /** The entries that describe a cross-reference stream itself are no trailer entries. */
    @Override
    protected void initializeFromFilePdfDict(PdfDocument2 document, PdfDictionary dict, boolean isEncrypted,
            XrefEntry entry) {
        PdfDictionary trailerEntries = new PdfDictionary();
        for (String key : dict.keys()) {
            if (!STREAM_KEYS.contains(key))
                trailerEntries.put(key, dict.get(key));
        }
        super.initializeFromFilePdfDict(document, trailerEntries, isEncrypted, entry);
    }

    private static final java.util.List<String> STREAM_KEYS = java.util.Arrays.asList("Type", "W", "Index", "Filter",
            "DecodeParms", "Length", "XRefStm");

    @PdfProperty(flags = 8)
    public int getSize() { return size; }
    public void setSize(int value) { size = value; }

    @PdfProperty(flags = 4)
    public long getPrev() { return prev; }
    public void setPrev(long value) { prev = value; }

    @PdfProperty(flags = 6)
    public MLPdfWriteContext getRoot() { return root; }
    public void setRoot(MLPdfWriteContext value) { root = value; }

    @PdfProperty(flags = 6, version = 1.1)
    public EncryptionDictionary getEncrypt() { return encrypt; }
    public void setEncrypt(EncryptionDictionary value) { encrypt = value; }

    @PdfProperty(flags = 6)
    public DocumentInformation getInfo() { return info; }
    public void setInfo(DocumentInformation value) { info = value; }

    @PdfProperty(flags = 4, version = 1.1)
    public PdfStringEncoder[] getID() { return id; }
    public void setID(PdfStringEncoder[] value) { id = value; }

    /**
     * Gives the file a new identifier: both parts for a new file; for an update (the trailer of the file
     * copied) the first part stays and the second changes.
     */
    public void generateAndAssignDocumentID() {
        byte[] seed = new byte[16];
        new java.security.SecureRandom().nextBytes(seed);
        PdfStringEncoder changing = new PdfStringEncoder();
        changing.setData(Cryptographer.md5Hash(seed));
        PdfStringEncoder permanent = changing;
        if (id != null && id.length == 2 && id[0] != null)
            permanent = id[0];
        id = new PdfStringEncoder[] { permanent, changing };
    }
}
