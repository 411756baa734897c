/*
 * Serializes a PDF document to an ImageOutputStream, keeping the writer, the current
 * cross-reference section, version, encryption setup and colour rules for one write pass. Objects
 * get reference entries lazily through getReference, keyed by identity in a map.
 * writePendingReferences then writes every unwritten, writable object, restarting whenever writing
 * creates new references. writeDocument drives a complete save: catalog preparation, header,
 * catalog, pending objects, xref section, trailer and closing lines. appendNewObjects instead
 * appends an incremental section at the end of the stream. It needs addNewXrefTable (or a chained
 * XrefSection) first, so the new section can point back to the previous one.
 */
package com.ixleza.pdfdoc.midlevel;

import com.ixleza.pdfdoc.PdfException;
import com.ixleza.pdfdoc.internals.OutputIntentList;
import com.ixleza.products.AtalaInternal;

import java.io.IOException;
import java.net.URI;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import javax.imageio.stream.ImageOutputStream;

import org.joda.time.DateTime;

@AtalaInternal
public class WriteContext {
    private ImageOutputStream outputStream;
    private IndentingWriter writer;
    /**
     * Current section; addNewXrefTable pushes a fresh section in front of it and links the older
     * one through setNext.
     */
    private XrefSection xrefTable;
    /**
     * Printed after the trailer by writeDocument and appendNewObjects; in this class only
     * setXrefOffset changes it.
     */
    private long xrefOffset;
    /**
     * Keys are the objects being written; a DeferredStreamHolder is always replaced by its
     * deferred stream before lookup or insert, so holder and stream share one entry.
     */
    private HashMap<Object, XrefEntry> references;
    private double version;
    private DocumentInformation documentInformation;
    /**
     * Raised by createReference and addReference; writePendingReferences clears and tests it to
     * detect that the key set changed during a pass.
     */
    private boolean referenceAdded;
    /**
     * Stays -1 until writeDocumentHeader records where the header starts; rewriteDocumentHeader
     * refuses to run while it is -1.
     */
    private long headerOffset;
    private DocumentDescriptor descriptor;
    private ColorSpaceName globalColorspace;
    private TrailerInfo trailer;
    private EncryptionDictionary encryption;
    /**
     * Nesting counter for suspendEncryption/resumeEncryption; encryption is active only while it
     * is zero.
     */
    int encryptionSuspendCount;
    /**
     * Characters printed after '%' on the second header line; assigned in the static initializer.
     */
    private static char[] headerBytes;
    private List<PdfDocument2> peerDocuments;
    private CloneServices cloneServices;
    private EnumSet<Permission> permissions;
    private boolean encryptMetadata;
    private VersionMismatchAction versionMismatchAction;
    private URI baseUri;
    OutputIntentProvider outputIntentProvider;
    /**
     * When true, reference lookups are answered from peer documents' xref entries instead of
     * allocating local ones.
     */
    private boolean usePeerDocumentsForReferences;
    private DateTime signingTime;
    /**
     * Text table filled once by the static initializer and read by index for messages and output
     * lines.
     */
    private static final String[] decodedStrings;

    /**
     * All four constructors set the same defaults: THROW on version mismatch, default permissions
     * and metadata encryption on.
     */
    public WriteContext(ImageOutputStream outputStream, DocumentDescriptor descriptor) {
        references = new HashMap<Object, XrefEntry>();
        documentInformation = null;
        referenceAdded = false;
        headerOffset = -1L;
        globalColorspace = ColorSpaceName.NONE;
        trailer = null;
        encryptionSuspendCount = 0;
        versionMismatchAction = VersionMismatchAction.THROW;
        permissions = Permission.getDefault();
        setEncryptMetadata(true);
        this.outputStream = outputStream;
        writer = new IndentingWriter(this.outputStream);
        xrefTable = new XrefSection();
        // Reserves the new section's first entry before any object can be given a reference.
        xrefTable.add();
        this.descriptor = descriptor;
        // Must follow the descriptor assignment because the version is read from it.
        initVersion();
        setPeerDocuments(new ArrayList<PdfDocument2>());
        cloneServices = new CloneServices();
    }
    
    /**
     * Uses a DefaultDocumentDescriptor, which prepareDocument exempts from its version consistency
     * check.
     */
    public WriteContext(final ImageOutputStream outputStream) {
        references = new HashMap<Object, XrefEntry>();
        documentInformation = null;
        referenceAdded = false;
        headerOffset = -1L;
        globalColorspace = ColorSpaceName.NONE;
        trailer = null;
        encryptionSuspendCount = 0;
        versionMismatchAction = VersionMismatchAction.THROW;
        permissions = Permission.getDefault();
        setEncryptMetadata(true);
        this.outputStream = outputStream;
        writer = new IndentingWriter(this.outputStream);
        xrefTable = new XrefSection();
        xrefTable.add();
        descriptor = new DefaultDocumentDescriptor();
        initVersion();
        setPeerDocuments(new ArrayList<PdfDocument2>());
        cloneServices = new CloneServices();
    }
    
    /**
     * Takes the caller's section as is, without reserving an initial entry as the single-stream
     * constructors do.
     */
    public WriteContext(final ImageOutputStream outputStream, final XrefSection xrefTable) {
        references = new HashMap<Object, XrefEntry>();
        documentInformation = null;
        referenceAdded = false;
        headerOffset = -1L;
        globalColorspace = ColorSpaceName.NONE;
        trailer = null;
        encryptionSuspendCount = 0;
        versionMismatchAction = VersionMismatchAction.THROW;
        permissions = Permission.getDefault();
        setEncryptMetadata(true);
        this.outputStream = outputStream;
        writer = new IndentingWriter(this.outputStream);
        this.xrefTable = xrefTable;
        descriptor = new DefaultDocumentDescriptor();
        initVersion();
        setPeerDocuments(new ArrayList<PdfDocument2>());
        cloneServices = new CloneServices();
    }
    
    public WriteContext(final ImageOutputStream outputStream, final XrefSection xrefTable, final DocumentDescriptor descriptor) {
        references = new HashMap<Object, XrefEntry>();
        documentInformation = null;
        referenceAdded = false;
        headerOffset = -1L;
        globalColorspace = ColorSpaceName.NONE;
        trailer = null;
        encryptionSuspendCount = 0;
        versionMismatchAction = VersionMismatchAction.THROW;
        permissions = Permission.getDefault();
        setEncryptMetadata(true);
        // The writer wraps the parameter itself, so it is the same stream as the field assigned
        // next.
        writer = new IndentingWriter(outputStream);
        this.outputStream = outputStream;
        this.xrefTable = xrefTable;
        this.descriptor = descriptor;
        initVersion();
        setPeerDocuments(new ArrayList<PdfDocument2>());
        cloneServices = new CloneServices();
    }
    
    /**
     * Appends Double.toString(version) to a fixed prefix; for version 1.7 the text ends in "1.7".
     */
    public String getHeaderString() {
        return WriteContext.decodedStrings[1] + Double.toString(version);
    }
    
    public void writeDocumentHeader() throws IOException {
        // The offset is captured before anything is printed so rewriteDocumentHeader can seek back
        // to the header later.
        headerOffset = writer.getBaseStream().getStreamPosition();
        writeCommentNoSpace(getHeaderString());
        getWriter().print('%');
        final char[] charArray = WriteContext.headerBytes;
        int i = 0;
        while (i < charArray.length) {
            final char ch = charArray[i];
            getWriter().print(ch);
            ++i;
        }
        getWriter().println();
    }
    
    /**
     * Patches the header in place with a single byte: the last character of the current header
     * string, written at headerOffset plus that string's length. The stream position is then
     * restored. Since only one byte changes, the header text must keep the same length, e.g. going
     * from 1.4 to 1.7.
     */
    public void rewriteDocumentHeader() throws IOException {
        if (headerOffset == -1L) {
            throw new PdfException(WriteContext.decodedStrings[20]);
        }
        final long originalPosition = writer.getBaseStream().getStreamPosition();
        final String headerStr = getHeaderString();
        writer.getBaseStream().seek(headerOffset + headerStr.length());
        final byte ch = (byte)headerStr.charAt(headerStr.length() - 1);
        writer.getBaseStream().writeByte(ch);
        writer.getBaseStream().seek(originalPosition);
    }
    
    /**
     * Prepares the catalog, optionally writes the header and gives the catalog a reference before
     * writing it. Info and encryption objects only get references here; writePendingReferences
     * then writes them with everything the catalog pulled in, before the xref section and trailer.
     */
    public void writeDocument(final MLPdfWriteContext catalog, final boolean includeHeader) throws IOException {
        prepareDocument(catalog);
        if (includeHeader) {
            writeDocumentHeader();
        }
        final XrefEntry catalogRef = createReference(catalog);
        if (catalog.getPerms() != null && catalog.getPerms().getDocMDP() != null) {
            // isWritable skips delayed objects, so clearing the flag lets the DocMDP entry be
            // written in the pending pass below.
            catalog.getPerms().getDocMDP().setDelayWriting(false);
        }
        catalog.toStream(catalogRef, this);
        if (getDocumentInformation() != null) {
            createReference(getDocumentInformation());
        }
        if (getEncryption() != null) {
            createReference(getEncryption());
        }
        writePendingReferences();
        getXrefTable().toStream(null, this);
        writer.println(WriteContext.decodedStrings[9]);
        // When a trailer was set by setPassword this is the stored field itself, so the setters
        // below modify it rather than a copy.
        final TrailerInfo trailerCopy = (trailer != null) ? trailer : new TrailerInfo();
        if (descriptor.getEnforceDocumentID() && trailerCopy.getID() == null) {
            trailerCopy.generateAndAssignDocumentID();
        }
        trailerCopy.setInfo(documentInformation);
        trailerCopy.setRoot(catalog);
        // Size is the entry count of the current section, taken after all pending objects have
        // been given entries.
        trailerCopy.setSize(getXrefTable().getCount());
        trailerCopy.toStream(null, this);
        writer.println(WriteContext.decodedStrings[7]);
        writer.println(getXrefOffset());
        writeCommentNoSpace(WriteContext.decodedStrings[8]);
        // Clone tasks registered for the end-of-file stage run only after the closing comment is
        // out.
        getCloneServices().processTasks(CloneTask.END_EOF, this);
    }
    
    private void initVersion() {
        version = descriptor.getPdfVersion();
    }
  
    /**
     * A custom descriptor fixes the version: if setVersion or a REWRITE raised it, e.g. descriptor
     * 1.4 but version 1.6, writing stops with an exception. The output intent replaces any
     * existing list and uses the provider set via setOutputIntentProvider. XMP is built from the
     * document information current at this point.
     */
    private void prepareDocument(final MLPdfWriteContext catalog) {
        if (!(descriptor instanceof DefaultDocumentDescriptor) && getVersion() != descriptor.getPdfVersion()) {
            throw new PdfException(WriteContext.decodedStrings[3] + getVersion() + WriteContext.decodedStrings[2] + descriptor.getPdfVersion());
        }
        if (descriptor.getMakeOutputIntentAnICCColorSpace() && globalColorspace != ColorSpaceName.NONE) {
            final OutputIntentList oiList = new OutputIntentList();
            catalog.setOutputIntents(oiList);
            final OutputIntent intent = getOutputIntentProvider().provideIntent(globalColorspace);
            catalog.getOutputIntents().add(intent);
        }
        if (descriptor.getPdfDocumentInformationMustMatchXMP()) {
            final XmpMetadata xm = new XmpMetadata(getDocumentInformation());
            catalog.setMetadata(xm);
        }
        if (descriptor.getVisibleFontsMustBeEmbedded()) {}
    }
    
    /**
     * Writes one object immediately under its planned reference if it is not yet written, then
     * writes any objects it caused to be referenced.
     */
    public void writeObjectEarly(final PdfNameWriter writeable) throws IOException {
        final XrefEntry plannedRef = getReference(writeable);
        if (plannedRef.isUnwritten()) {
            writeable.toStream(plannedRef, this);
        }
        writePendingReferences();
    }
    
    /**
     * Same steps as the PdfNameWriter overload, for StreamWritable objects.
     */
    public void writeObjectEarly(final StreamWritable writeable) throws IOException {
        final XrefEntry plannedRef = getReference(writeable);
        if (plannedRef.isUnwritten()) {
            writeable.toStream(plannedRef, this);
        }
        writePendingReferences();
    }
    
    /**
     * Prints the message as its own line with nothing placed before it; used for the header line
     * and the closing comment.
     */
    public final void writeCommentNoSpace(final String message) throws IOException {
        writer.print("");
        writer.println(message);
    }
    
    public final void writeComment(final String message) throws IOException {
        // Unlike writeCommentNoSpace, a prefix from the string table goes before the message.
        writer.print(WriteContext.decodedStrings[0]);
        writer.println(message);
    }
    
    /**
     * Keeps making passes until one finds no unwritten, writable object. Writing an object can
     * create new references, which adds keys to the map being iterated, so the pass is abandoned
     * and a new one starts. Delayed objects never set redo, so they stay pending without blocking
     * the loop's exit. One PropertyInfo is shared by every write in the call.
     */
    public void writePendingReferences() throws IOException {
        final PropertyInfo locContext = new PropertyInfo();
        Object locOb = null;
        boolean redo = false;
        do {
            redo = false;
            referenceAdded = false;
            final Iterator<Object> iter = references.keySet().iterator();
            while (iter.hasNext()) {
                locOb = iter.next();
                // Keys are already deferred streams where that applies, so this is a direct map
                // lookup.
                final XrefEntry ref = findReference(locOb);
                if (ref.isUnwritten() && isWritable(locOb)) {
                    redo = true;
                    PdfNameWriter.writeObject(locOb, ref, this, locContext);
                    // a new reference invalidates the key set being iterated
                    if (referenceAdded) {
                        break;
                    }
                }
            }
        } while (redo);
    }
    
    public List<PdfDocument2> getPeerDocuments() {
        return peerDocuments;
    }
    
    public void setPeerDocuments(final List<PdfDocument2> peerDocuments) {
        this.peerDocuments = peerDocuments;
    }
    
    /**
     * True as soon as any peer reports the object as referenced; an empty peer list gives false.
     */
    private boolean isReferencedByPeer(final Object obj) {
        for (final PdfDocument2 peer : getPeerDocuments()) {
            if (peer.isReferencedObject(obj)) {
                return true;
            }
        }
        return false;
    }
    
    public final CloneServices getCloneServices() {
        return cloneServices;
    }
    
    public void setCloneServices(final CloneServices cloneServices) {
        this.cloneServices = cloneServices;
    }
    
    /**
     * Objects that are not DelayableObject are always writable; delayable ones only while their
     * delay flag is off.
     */
    private boolean isWritable(final Object obj) {
        return !(obj instanceof DelayableObject) || !((DelayableObject)obj).getDelayWriting();
    }
    
    public void appendNewObjects(final PdfDocument2 doc) throws IOException {
        appendNewObjects(doc, true);
    }
    
    /**
     * Copies the document's existing references first, when asked, so unchanged objects keep their
     * numbers. It then seeks to the end of the stream and writes new objects. A cross-reference
     * stream becomes an object with its own reference; otherwise a classic table and trailer are
     * written. The previous section must exist because the trailer's Prev comes from it.
     */
    public void appendNewObjects(final PdfDocument2 doc, final boolean setupReferences) throws IOException {
        if (setupReferences) {
            doc.copyReferencedObjects(references);
        }
        if (xrefTable.getNext() == null) {
            throw new RuntimeException(WriteContext.decodedStrings[13]);
        }
        // Seeking to the current length makes every write below an append after the existing
        // bytes.
        getWriter().getBaseStream().seek(getWriter().getBaseStream().length());
        getWriter().println();
        writePendingReferences();
        final TrailerInfo trailer = createTrailer(doc);
        if (xrefTable.fromXrefStream()) {
            final XrefStream xrefStream = XrefStream.createFrom(this, trailer);
            // The xref stream needs its own object number before it is serialized, so it gets a
            // reference here.
            getReference(xrefStream);
            xrefTable.removeRootLink();
            xrefStream.toStream(null, this);
        }
        else {
            xrefTable.toStream(null, this);
            getWriter().println(WriteContext.decodedStrings[16]);
            trailer.toStream(null, this);
        }
        getWriter().println(WriteContext.decodedStrings[15]);
        getWriter().println(getXrefOffset());
        writeCommentNoSpace(WriteContext.decodedStrings[14]);
        getCloneServices().processTasks(CloneTask.END_EOF, this);
    }
    
    /**
     * Starts from a clone of the document's trailer with a fresh ID, or else from the stored or a
     * new trailer. It then sets Info, Root, Size and Prev. Prev is the previous section's original
     * offset and must be positive, so a section never read from a stream (offset 0 or less)
     * throws.
     */
    private TrailerInfo createTrailer(final PdfDocument2 doc) {
        TrailerInfo sTrailer = null;
        final TrailerInfo theTrailer = doc.getTrailer();
        if (theTrailer != null) {
            sTrailer = (TrailerInfo) theTrailer.clone();
            sTrailer.generateAndAssignDocumentID();
            if (sTrailer.getExtraEntries().get(WriteContext.decodedStrings[17]) != null) {
                sTrailer.getExtraEntries().remove(WriteContext.decodedStrings[19]);
            }
        }
        else {
            // The stored trailer field is reused directly here, not cloned, so the setters below
            // change it.
            sTrailer = ((trailer != null) ? trailer : new TrailerInfo());
        }
        if (documentInformation != null) {
            sTrailer.setInfo(documentInformation);
        }
        sTrailer.setRoot(doc.getCatalog());
        sTrailer.setSize(getXrefTable().getCount());
        final long offset = xrefTable.getNext().getOriginalStreamOffset();
        if (offset <= 0L) {
            throw new RuntimeException(WriteContext.decodedStrings[18]);
        }
        sTrailer.setPrev(offset);
        return sTrailer;
    }
    
    /**
     * Checks the local map first. In peer mode the answer comes from the peers without creating
     * anything. Otherwise an object referenced by a peer is given a local reference as a side
     * effect, so later getReference calls find it.
     */
    public boolean hasReference(final Object obj) {
        if (findReference(obj) != null) {
            return true;
        }
        if (getUsePeerDocumentsForReferences()) {
            return isReferencedByPeer(obj);
        }
        if (isReferencedByPeer(obj)) {
            getReference(obj);
            return true;
        }
        return false;
    }
    
    /**
     * Records the current stream position as the object's offset, the step that marks the start of
     * its body. A second call for the same object throws with its class name, ID and generation,
     * so it cannot be written twice.
     */
    public void beginWritingReferenceableObject(final Object ob) throws IOException {
        final XrefEntry ref = getReference(ob);
        if (ref.isUnwritten()) {
            ref.setOffset(writer.getBaseStream().getStreamPosition());
            return;
        }
        throw new IllegalArgumentException(WriteContext.decodedStrings[21] + ob.getClass().getName() + WriteContext.decodedStrings[22] + ref.getID() + WriteContext.decodedStrings[23] + ref.getGeneration());
    }
    
    public final XrefEntry getReference(final Object obj) {
        XrefEntry retVal = findReference(obj);
        if (retVal == null) {
            retVal = createReference(obj);
        }
        return retVal;
    }
    
    /**
     * Consults only the local map, never peers.
     */
    private final XrefEntry findReference(Object obj) {
        if (obj instanceof DeferredStreamHolder) {
            obj = ((DeferredStreamHolder)obj).getDeferredStream();
        }
        return references.get(obj);
    }
    
    /**
     * In peer mode an entry found in a peer is returned without being stored locally or raising
     * referenceAdded. Otherwise a new in-use entry with offset -1 is added to the current section
     * and mapped, which marks the map as changed for writePendingReferences.
     */
    private final XrefEntry createReference(final Object obj) {
        if (getUsePeerDocumentsForReferences()) {
            for (final PdfDocument2 doc : getPeerDocuments()) {
                final XrefEntry ref = doc.getXrefEntry(obj);
                if (ref != null) {
                    return ref;
                }
            }
        }
        Object useThis = obj;
        if (obj instanceof DeferredStreamHolder) {
            useThis = ((DeferredStreamHolder)obj).getDeferredStream();
        }
        final XrefEntry retVal = xrefTable.add();
        retVal.setIsFree(false);
        retVal.setOffset(-1L);
        references.put(useThis, retVal);
        referenceAdded = true;
        return retVal;
    }
    
    /**
     * Registers a caller-built entry in the current section. Its offset is reset to -1 so it is
     * written as pending, and any previous mapping for the same item is replaced.
     */
    public final XrefEntry addReference(Object item, final XrefEntry ref) {
        if (item instanceof DeferredStreamHolder) {
            item = ((DeferredStreamHolder)item).getDeferredStream();
        }
        xrefTable.add(ref);
        ref.setIsFree(false);
        ref.setOffset(-1L);
        references.put(item, ref);
        referenceAdded = true;
        return ref;
    }
    
    /**
     * Nothing happens under IGNORE, while the version is 0 or less, or when the required version
     * is not above the current one. E.g. version 1.4 and required 1.6: THROW raises an exception,
     * and REWRITE sets 1.6 and patches the header. Any other action does nothing.
     */
    public void conditionallyThrowOnBadVersion(final double requiredVersion) throws IOException {
        if (versionMismatchAction != VersionMismatchAction.IGNORE && version > 0.0 && requiredVersion > version) {
            if (versionMismatchAction == VersionMismatchAction.THROW) {
                throw new IllegalArgumentException(WriteContext.decodedStrings[10] + requiredVersion + WriteContext.decodedStrings[11] + version);
            }
            if (versionMismatchAction == VersionMismatchAction.REWRITE) {
                setVersion(requiredVersion);
                rewriteDocumentHeader();
            }
        }
    }
    
    /**
     * New section goes in front, reserves its first entry and keeps the older section's
     * stream-or-table form; appendNewObjects requires this link.
     */
    public void addNewXrefTable() {
        final XrefSection tempTable = new XrefSection();
        tempTable.add();
        tempTable.setNext(xrefTable);
        tempTable.setFromXrefStream(xrefTable.fromXrefStream());
        xrefTable = tempTable;
    }
    
    public final ColorSpaceName getGlobalColorspace() {
        return globalColorspace;
    }
    
    public final void setGlobalColorspace(final ColorSpaceName globalColorspace) {
        this.globalColorspace = globalColorspace;
    }
    
    private boolean isDeviceColorspace(final ColorSpaceName theColorspace) {
        switch (theColorspace) {
            case DEVICE_GRAY:
            case DEVICE_RGB:
            case DEVICE_CMYK: {
                return true;
            }
            default: {
                return false;
            }
        }
    }
    
    /**
     * With enforcement on, the first RGB or CMYK request fixes the global colour space, while gray
     * never does. E.g. RGB first gives true and sets the global to RGB. A later CMYK gives false,
     * and gray still gives true. Non-device spaces always pass, and NONE is rejected.
     */
    public boolean areColorSettingsAcceptable(final ColorSpaceName theColorspace) {
        if (!descriptor.getEnforceColorProfileSettings()) {
            return true;
        }
        if (theColorspace == ColorSpaceName.NONE) {
            return false;
        }
        if (!isDeviceColorspace(theColorspace)) {
            return true;
        }
        if (globalColorspace == ColorSpaceName.NONE && (theColorspace == ColorSpaceName.DEVICE_CMYK || theColorspace == ColorSpaceName.DEVICE_RGB)) {
            globalColorspace = theColorspace;
        }
        if (globalColorspace == theColorspace) {
            return true;
        }
        if (theColorspace != ColorSpaceName.DEVICE_RGB && theColorspace != ColorSpaceName.DEVICE_CMYK) {
            if (theColorspace == ColorSpaceName.DEVICE_GRAY) {
                return true;
            }
            throw new PdfException(WriteContext.decodedStrings[6] + theColorspace.nameString());
        }
        else {
            return false;
        }
    }
    
    /**
     * Returns the replacement at once if it already has a reference, which through hasReference
     * may be created from a peer. Otherwise it takes over the entry the original object has in
     * doc.
     */
    public static <T> T replaceReferencedObject(final T object, final T replacement, final PdfDocument2 doc, final WriteContext context) {
        if (context.hasReference(replacement)) {
            return replacement;
        }
        final XrefEntry oldRef = doc.getXrefEntry(object);
        return replaceReferencedObject(object, replacement, oldRef, context);
    }
    
    public static <T> T replaceReferencedObject(final T object, final T replacement, final XrefEntry oldRef, final WriteContext context) {
        // The new entry copies the old ID and generation, so the replacement is written under the
        // original object's number.
        final XrefEntry replacementRef = new XrefEntry(oldRef.getID(), 0, oldRef.getGeneration());
        replacementRef.setIsFree(false);
        context.addReference(replacement, replacementRef);
        return replacement;
    }
    
    /**
     * A missing owner password falls back to the user password, and a null user password drops the
     * stored trailer. Otherwise a new trailer gets its document ID first, because the keys are
     * computed with that trailer. writeDocument later uses this trailer instead of a fresh one.
     */
    public void setPassword(final String userPassword, final String ownerPassword) {
        String oPwd = ownerPassword;
        if (oPwd == null) {
            oPwd = userPassword;
        }
        if (userPassword == null) {
            trailer = null;
            return;
        }
        trailer = new TrailerInfo();
        trailer.generateAndAssignDocumentID();
        encryption = createEncryptionDictionary();
        PdfEncryption.computeEncryptionKeys(oPwd, userPassword, encryption, trailer);
        trailer.setEncrypt(encryption);
    }
    
    /**
     * V 2, R 3 and Length 128 select the PDF standard security handler's RC4 scheme with a 128-bit
     * key. Permissions are copied before the reserved bits are added, so the context's own set is
     * left unchanged.
     */
    private EncryptionDictionary createEncryptionDictionary() {
        final EncryptionDictionary retVal = new EncryptionDictionary();
        retVal.setFilter(WriteContext.decodedStrings[4]);
        retVal.setV(2);
        retVal.setLength(128);
        retVal.setR(3);
        final EnumSet<Permission> allPerms = EnumSet.copyOf(getPermissions());
        allPerms.addAll(Permission.getAllReserved());
        retVal.setP(allPerms);
        retVal.setEncryptMetadata(getEncryptMetadata());
        return retVal;
    }
    
    public boolean isEncrypting() {
        return encryption != null && encryptionSuspendCount == 0;
    }
    
    public void suspendEncryption() {
        // Each suspend must be matched by one resumeEncryption before isEncrypting reports true
        // again.
        ++encryptionSuspendCount;
    }
    
    public void resumeEncryption() {
        // The counter is decremented before the check, so an unmatched resume leaves it at -1 and
        // throws.
        --encryptionSuspendCount;
        if (encryptionSuspendCount < 0) {
            throw new PdfException(WriteContext.decodedStrings[5]);
        }
    }
    
    public Encryption getEncryption() {
        return encryption;
    }
    
    /**
     * Returns the live set; changes to it affect the next createEncryptionDictionary call.
     */
    public final EnumSet<Permission> getPermissions() {
        return permissions;
    }
    
    public final void setPermissions(final EnumSet<Permission> permissions) {
        // Stores a copy, so later changes to the caller's set have no effect.
        this.permissions = EnumSet.copyOf(permissions);
    }
    
    public final boolean getEncryptMetadata() {
        return encryptMetadata;
    }
    
    public final void setEncryptMetadata(final boolean encryptMetadata) {
        this.encryptMetadata = encryptMetadata;
    }
    
    public final XrefSection getXrefTable() {
        return xrefTable;
    }
    
    public final IndentingWriter getWriter() {
        return writer;
    }
    
    public final long getXrefOffset() {
        return xrefOffset;
    }
    
    public final void setXrefOffset(final long xrefOffset) {
        this.xrefOffset = xrefOffset;
    }
    
    public final double getVersion() {
        return version;
    }
    
    public final void setVersion(final double version) {
        // Values below 1.0 are rejected, so only the descriptor can leave the version at 0 or
        // below, where version checks are skipped.
        if (version < 1.0) {
            throw new IllegalArgumentException(WriteContext.decodedStrings[12]);
        }
        this.version = version;
    }
    
    public final DocumentInformation getDocumentInformation() {
        return documentInformation;
    }
    
    public final void setDocumentInformation(final DocumentInformation documentInformation) {
        this.documentInformation = documentInformation;
    }
    
    public final DocumentDescriptor getDocumentDescriptor() {
        return descriptor;
    }
    
    public final VersionMismatchAction getVersionMismatchAction() {
        return versionMismatchAction;
    }
    
    public final void setVersionMismatchAction(final VersionMismatchAction versionMismatchAction) {
        this.versionMismatchAction = versionMismatchAction;
    }
    
    public final URI getBaseUri() {
        return baseUri;
    }
    
    public final void setBaseUri(final URI baseUri) {
        this.baseUri = baseUri;
    }
    
    public final OutputIntentProvider getOutputIntentProvider() {
        return outputIntentProvider;
    }
    
    public final void setOutputIntentProvider(final OutputIntentProvider outputIntentProvider) {
        this.outputIntentProvider = outputIntentProvider;
    }
    
    public final boolean getUsePeerDocumentsForReferences() {
        return usePeerDocumentsForReferences;
    }
    
    public final void setUsePeerDocumentsForReferences(final boolean usePeerDocumentsForReferences) {
        this.usePeerDocumentsForReferences = usePeerDocumentsForReferences;
    }
    
    public final DateTime getSigningTime() {
        return signingTime;
    }
    
    public final void setSigningTime(final DateTime signingTime) {
        this.signingTime = signingTime;
    }
    
    static {
        // string table, each character XOR-ed with a key that repeats every five positions
        final String[] encodedStrings = new String[] {
            "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", ""
        };
        // Sized to match the encoded table, so each index maps to the entry with the same
        // position.
        decodedStrings = new String[24];
        for (int index = 0; index < encodedStrings.length; index++) {
            final char[] chars = encodedStrings[index].toCharArray();
            for (int position = 0; position < chars.length; position++) {
                final int key;
                switch (position % 5) {
                    case 0: {
                        key = 80;
                        break;
                    }
                    case 1: {
                        key = 80;
                        break;
                    }
                    case 2: {
                        key = 53;
                        break;
                    }
                    case 3: {
                        key = 101;
                        break;
                    }
                    default: {
                        key = 15;
                        break;
                    }
                }
                // Applying the same key again restores the stored character, since XOR is its own
                // inverse.
                chars[position] = (char)(chars[position] ^ key);
            }
            // Interning makes equal entries share one String instance.
            decodedStrings[index] = new String(chars).intern();
        }
        // writeDocumentHeader prints each of these characters after the '%' on the header's second
        // line.
        WriteContext.headerBytes = new char[] {};
    }
}
