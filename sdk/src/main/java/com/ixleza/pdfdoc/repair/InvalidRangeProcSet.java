/*
 * Acts as the parser's procedure set while a PDF is rescanned, recording which stretches of the
 * stream fall inside broken stream bodies. Lookups by get hit the handlers registered on this
 * instance first and fall back to the ProcFactory delegate. When a stream's data cannot be placed,
 * streamBegin marks the parser terminal and streamEnd opens a pending range. While inStream is
 * set, each dictEnd stretches that range to the current position instead of building a dictionary.
 * objectEnd closes it and keeps it if it is non-empty. A per-parser counter tracks dictionary
 * nesting so that setTermination can end parsing when a dictionary closes.
 */
package com.ixleza.pdfdoc.repair;

import com.ixleza.internals.reflection.SafeCast;
import com.ixleza.pdfdoc.PdfException;
import com.ixleza.pdfdoc.PdfExceptions;
import com.ixleza.pdfdoc.internals.ReflectedMethod;
import com.ixleza.pdfdoc.midlevel.ContentParser;
import com.ixleza.pdfdoc.midlevel.MarkObject;
import com.ixleza.pdfdoc.midlevel.MarkType;
import com.ixleza.pdfdoc.midlevel.ObjectDef;
import com.ixleza.pdfdoc.midlevel.ObjectType;
import com.ixleza.pdfdoc.midlevel.PdfDictionary;
import com.ixleza.pdfdoc.midlevel.PdfName;
import com.ixleza.pdfdoc.midlevel.PdfNumber;
import com.ixleza.pdfdoc.midlevel.PdfObject;
import com.ixleza.pdfdoc.midlevel.PdfToken;
import com.ixleza.pdfdoc.midlevel.ProcFactory;
import com.ixleza.pdfdoc.midlevel.ProcObject;
import com.ixleza.pdfdoc.midlevel.ProcSet;
import com.ixleza.pdfdoc.midlevel.TokenType;
import com.ixleza.products.AtalaInternal;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Scan for parse issues and compute the set of ranges of the stream that are
 * affected.
 */
@AtalaInternal
public class InvalidRangeProcSet implements ProcSet
{
    /**
     * Completed ranges, appended by objectEnd in the order their objects close.
     */
    private ArrayList<StreamRange> invalidRanges;
    /**
     * Range opened by streamEnd and grown by dictEnd until objectEnd records it.
     */
    private StreamRange pendingRange;
    /**
     * Set by streamEnd and cleared by objectEnd; while it is set, dictEnd only extends
     * pendingRange.
     */
    private boolean inStream;
    private ProcSet delegate;
    /**
     * Per-parser nesting counter: absent means no termination is wanted, 0 means it has already
     * fired, and values of 1 or more count open dictionaries plus one.
     */
    private HashMap<ContentParser, Integer> terminationCounts;
    /**
     * Handlers are registered last so that the reflected targets bind to a fully initialised
     * instance.
     */
    public InvalidRangeProcSet()
    {
        this.invalidRanges = new ArrayList<>();
        this.delegate = ProcFactory.getProcs();
        this.terminationCounts = new HashMap<ContentParser, Integer>();
        this.registerHandlers();
    }
    
    /**
     * Locally registered handlers shadow the delegate's entries with the same key.
     */
    @Override
    public PdfObject get(final String key) {
        PdfObject obj = this.predefinedObjects.get(key);
        if (obj != null)
            return obj;
        return this.delegate.get(key);
    }
    
    /**
     * Returns the internal list itself, so later parsing keeps changing what the caller sees.
     */
    public final Collection<StreamRange> getInvalidRanges() {
        return this.invalidRanges;
    }

    // Set this parser to terminate once the next dictionary at the current level closes.
    public void setTermination(ContentParser contentParser) {
        terminationCounts.put(contentParser, 1);
    }

    private HashMap<String, PdfObject> predefinedObjects = new HashMap<>();
    
    /**
     * Registers five handlers, each a reflected method on this instance that takes a
     * ContentParser; only the last is built with the flag set to true.
     */
    private void registerHandlers() {
        this.predefinedObjects.put(InvalidRangeProcSet.strings[4], new ProcObject(new ReflectedMethod(this, InvalidRangeProcSet.strings[9], ContentParser.class), false));
        this.predefinedObjects.put(InvalidRangeProcSet.strings[2], new ProcObject(new ReflectedMethod(this, InvalidRangeProcSet.strings[8], ContentParser.class), false));
        this.predefinedObjects.put(InvalidRangeProcSet.strings[6], new ProcObject(new ReflectedMethod(this, InvalidRangeProcSet.strings[5], ContentParser.class), false));
        this.predefinedObjects.put(InvalidRangeProcSet.strings[3], new ProcObject(new ReflectedMethod(this, InvalidRangeProcSet.strings[7], ContentParser.class), false));
        this.predefinedObjects.put(InvalidRangeProcSet.strings[0], new ProcObject(new ReflectedMethod(this, InvalidRangeProcSet.strings[1], ContentParser.class), true));
    }
    
    /**
     * After setTermination the count is 1, and each nested dictionary that opens raises it by one.
     */
    public final void dictBegin(final ContentParser parser) {
        try
        {
            parser.push(new MarkObject(MarkType.DICTIONARY));
            if (!terminationCounts.containsKey(parser))
                return;
            if (this.terminationCounts.get(parser).intValue() > 0) {
                this.terminationCounts.put(parser, this.terminationCounts.get(parser).intValue() + 1);
            }
        }
        catch (PdfException e) {
            throw e;
        }
    }
    
    /**
     * The popped objects alternate key and value, so an odd count or a non-name key is rejected;
     * for example, /A 1 /B 2 pops four objects and yields two entries.
     */
    public final void dictEnd(final ContentParser parser) {
        if (this.inStream) {
            try {
                this.pendingRange.extendTo(parser.getScanner().getStream().getStreamPosition());
            } catch (IOException e) {
                PdfExceptions.exception(e);
            }
            return;
        }
        final PdfDictionary dict = new PdfDictionary();
        final PdfObject[] popped = parser.popThroughMark(MarkType.DICTIONARY);
        if ((popped.length & 0x1) != 0x0)
            throw new PdfException(InvalidRangeProcSet.strings[10]);
        int i = 0;
        while (i < popped.length) {
            final PdfObject key = popped[i];
            final PdfObject value = popped[i + 1];
            if (key.getType() != ObjectType.NAME)
                throw new PdfException(InvalidRangeProcSet.strings[11]);
            dict.put((PdfName)key, value);
            i += 2;
        }
        parser.push(dict);
        // Counting example: after setTermination the count is 1, dictBegin takes it to 2, and this
        // dictEnd takes it back to 1, which resets it to 0 and stops the parser. A dictEnd with no
        // matching dictBegin takes 1 to 0 without stopping it.
        if (!terminationCounts.containsKey(parser))
            return;
        if (this.terminationCounts.get(parser).intValue() > 0) {
            this.terminationCounts.put(parser, this.terminationCounts.get(parser).intValue() - 1);
            if (this.terminationCounts.get(parser).intValue() == 1) {
                this.terminationCounts.put(parser, 0);
                parser.setIsTerminal();
            }
        }
    }
    
    /**
     * The stream dictionary must be on top of the stack. Data starts after the newline that
     * follows the keyword, which is why the scanner first steps back one character.
     */
    public final void streamBegin(final ContentParser parser) {
        try {
            final PdfObject dictObj = parser.index(0);
            if (dictObj.getType() != ObjectType.DICTIONARY)
                throw new PdfException(InvalidRangeProcSet.strings[12] + dictObj.getClass().getName());
            final PdfDictionary dict = (PdfDictionary)dictObj;
            final RepairScanner scanner = (RepairScanner) SafeCast.as(((RepairContentParser) SafeCast.as(parser, RepairContentParser.class)).getScanner(), RepairScanner.class);
            scanner.seekRelative(-1L);
            final long matchpos = scanner.scanThroughNextNewline();
            final long scannedStreamLength = this.readStreamLength(parser, dict);
            boolean doscanningfindendstream = false;
            dict.setIsStream(true);
            dict.setStreamStart(matchpos);
            if (scannedStreamLength <= 0L) {
                doscanningfindendstream = true;
            }
            // Trusts the declared length only if the token at start plus length is the expected
            // word. The scanner is put back at that spot because reading the token moves it.
            if (scannedStreamLength > 0L) {
                final long attemptcheckpointpos = matchpos + scannedStreamLength;
                scanner.seekTo(attemptcheckpointpos);
                final PdfToken lookforendstream = scanner.getToken();
                scanner.seekTo(attemptcheckpointpos);
                if (lookforendstream.getTokenType() != TokenType.WORD || !lookforendstream.getText().equals(InvalidRangeProcSet.strings[14])) {
                    doscanningfindendstream = true;
                }
            }
            // When no end can be found, the parser is stopped and a pending range is opened at the
            // current position, so the rest of the object counts as invalid.
            if (doscanningfindendstream) {
                scanner.seekTo(matchpos);
                final AtomicReference<Boolean> result = new AtomicReference<Boolean>();
                result.set(false);
                final long measuredStreamLength = ProcFactory.findStreamLength(scanner, matchpos, scannedStreamLength, result);
                if (!result.get()) {
                    parser.setIsTerminal();
                    this.streamEnd(parser);
                }
                this.setStreamLength(dict, measuredStreamLength);
            }
        }
        catch (IOException e) {
            PdfExceptions.exception(InvalidRangeProcSet.strings[13], e);
        }
    }
    
    /**
     * Starts a range at the scanner's current position; its end is supplied by later dictEnd
     * calls.
     */
    public final void streamEnd(final ContentParser parser) {
        try {
            this.inStream = true;
            this.pendingRange = new StreamRange(parser.getScanner().getStream().getStreamPosition());
        }
        catch (IOException e) {
            PdfExceptions.exception(e);
        }
    }
    
    /**
     * The stack must hold an object definition beneath its content. The content is attached to
     * that definition, and the definition is pushed back for the caller.
     */
    public final void objectEnd(final ContentParser parser) {
        this.inStream = false;
        if (this.pendingRange != null) {
            if (this.pendingRange.getLength() > 0L) {
                this.invalidRanges.add(this.pendingRange);
                this.pendingRange = null;
            }
        }
        final PdfObject content = parser.pop();
        final PdfObject objDef = parser.pop();
        if (objDef.getType() != ObjectType.OBJECT_DEF)
            throw new PdfException(InvalidRangeProcSet.strings[16] + objDef);
        final ObjectDef def = (ObjectDef)objDef;
        def.setObject(content);
        parser.push(def);
    }
    
    /**
     * Only a direct number is used; an indirect reference, any other type or a missing entry all
     * give 0, which makes streamBegin search for the end itself.
     */
    private long readStreamLength(final ContentParser parser, final PdfDictionary dict) {
        long streamLen = 0L;
        final PdfObject dodgylengthobj = dict.get(InvalidRangeProcSet.strings[15]);
        if (dodgylengthobj == null)
            return streamLen;
        if (dodgylengthobj.getType() == ObjectType.NUMBER) {
            streamLen = ((PdfNumber)dodgylengthobj).getIValue();
            return streamLen;
        }
        if (dodgylengthobj.getType() == ObjectType.OBJECT_DEF) {
            return streamLen;
        }
        return streamLen;
    }
    
    /**
     * The measured length is narrowed to int because PdfNumber is built from an int here.
     */
    private void setStreamLength(final PdfDictionary dict, final long len) {
        dict.put(InvalidRangeProcSet.strings[17], new PdfNumber((int)len));
    }
    
    private static final String[] strings;

    // Lookup and message strings are stored XOR-obfuscated and decoded once at class load.
    static {
        final String[] encoded = {
            "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", ""
        };
        // The key is reused cyclically, so the character at position i pairs with key[i % 5].
        final int[] key = { 14, 85, 3, 37, 109 };
        strings = new String[encoded.length];
        for (int n = 0; n < encoded.length; n++) {
            final char[] chars = encoded[n].toCharArray();
            int i = 0;
            do {
                chars[i] = (char) (chars[i] ^ key[i % key.length]);
                i++;
            } while (i < chars.length);
            strings[n] = new String(chars).intern();
        }
    }
}
