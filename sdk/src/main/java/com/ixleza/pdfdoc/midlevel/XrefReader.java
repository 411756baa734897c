/*
 * Reads a PDF file's cross-reference data and loads objects through it. parsePdfFile checks the
 * header version and moves the lexer to the newest xref offset. collectXrefSections then follows
 * each trailer's previous-offset back through older sections, reading either a classic table with
 * its trailer dictionary or an xref stream object. The sections are linked newest first, so
 * xrefTable is the head of the chain. The parse methods look up an object number in that chain and
 * load it with the shared ContentParser, so parsePdfFile must run first, because it creates both
 * the parser and the table.
 */
package com.ixleza.pdfdoc.midlevel;

import com.ixleza.pdfdoc.PdfException;
import com.ixleza.pdfdoc.PdfParseException;
import com.ixleza.products.AtalaInternal;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReference;

import javax.imageio.stream.ImageInputStream;

@AtalaInternal
public class XrefReader {
	private ImageInputStream stream;
	private PdfCharacters lexer;

	private ContentParser objectParser;

	/**
	 * Replaced by the header's approximate version; below 1.5, stream-type sections are read only
	 * when tolerant is set.
	 */
	private double version = 1.0;
	private boolean tolerant;

	// set when an xref stream is read although the file declares a version below 1.5
	private boolean wasIncorrectVersion;

	private TrailerInfo trailer = null;
	/**
	 * Kept in reading order: index 0 belongs to the section reached from the end of the file, and
	 * each later entry is an older one.
	 */
	private List<TrailerInfo> allTrailers;

	private XrefSection xrefTable;

	private PdfDocument2 document;

	private static final String[] STRINGS;

	// messages and keywords are stored XOR-encoded and decoded once at class load
	static {
		String[] encoded = { "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "",
				"", "", "", "" };
		int[] key = { 64, 28, 105, 98, 98 };
		STRINGS = new String[encoded.length];
		// Character k of each entry is XORed with key[k % 5], so the key repeats every five
		// characters; intern makes equal strings share one instance.
		for (int n = 0; n < encoded.length; n++) {
			char[] chars = encoded[n].toCharArray();
			for (int k = 0; k < chars.length; k++) {
				chars[k] = (char) (chars[k] ^ key[k % 5]);
			}
			STRINGS[n] = new String(chars).intern();
		}
	}

	public final TrailerInfo getTrailer() {
		return trailer;
	}

	public final List<TrailerInfo> getAllTrailers() {
		return allTrailers;
	}

	public XrefSection getXrefTable() {
		return xrefTable;
	}

	public ImageInputStream getStream() {
		return stream;
	}

	public double getVersion() {
		return version;
	}

	public XrefReader(PdfDocument2 document, ImageInputStream stream, boolean tolerant) {
		this.document = document;
		this.stream = stream;
		this.lexer = new PdfCharacters(stream);
		this.tolerant = tolerant;
	}

	public void parsePdfFile() {
		try {
			// A negative result means no usable header version was found, so parsing stops before
			// any seek.
			double ver = this.lexer.approximateVersion();
			if (ver < 0)
				throw new PdfParseException(STRINGS[8]);

			this.version = ver;

			if (!this.lexer.goToXref())
				throw new PdfParseException(STRINGS[10]);

			// The parser shares the lexer's stream, so every later seek on stream moves both of
			// them.
			this.objectParser = new ContentParser(document, stream);

			List<TrailerInfo> trailers = new ArrayList<TrailerInfo>();
			List<XrefSection> xrefSections = new ArrayList<XrefSection>();
			// goToXref leaves the stream at the offset of the newest section, where the backward
			// walk starts.
			long streamPos = stream.getStreamPosition();

			collectXrefSections(streamPos, trailers, xrefSections);

			if (xrefSections == null || xrefSections.size() == 0) {
				throw new PdfParseException(STRINGS[9]);
			}

			xrefTable = chainXrefSections(xrefSections);
			this.allTrailers = trailers;
			// Each loop pass adds to both lists together, so once sections is non-empty the
			// trailers list holds at least one entry.
			this.trailer = trailers.get(0);
		} catch (IOException e) {
			throw new PdfParseException(STRINGS[7] + e.getMessage());
		}
	}

	/**
	 * Links each section to the next-older one and returns the head, so a lookup on xrefTable can
	 * fall through the chain. With sections A, B, C this sets A to B and B to C, then returns A.
	 */
	private XrefSection chainXrefSections(List<XrefSection> xrefSections) {
		try {
			// Chain up all the xrefSections
			for (int i = 0; i < (xrefSections.size() - 1); i++) {
				xrefSections.get(i).setNext(xrefSections.get(i + 1));
			}
		} catch (PdfParseException se) {
			throw se;
		}

		return xrefSections.get(0);
	}

	public PdfObject parse(int id, int gen) {
		PdfObject obj = null;
		// Requires parsePdfFile to have run; an id and generation with no entry gives null without
		// touching the stream.
		XrefEntry xr = getXrefTable().get(id, gen);

		if (xr == null)
			return null;

		obj = parse(xr);

		return obj;
	}

	/** Load a cross-referenced object from a cross reference entry */
	public PdfObject parse(XrefEntry xr) {
		PdfObject obj = null;

		try {
			// load stores the object in the entry as a side effect, and the result is read back
			// from xr afterwards. An IOException becomes an unchecked PdfException that carries
			// the object id.
			objectParser.load(xr.getID(), xr.getGeneration(), true);

			obj = xr.getObj();
		} catch (IOException ioe) {
			throw new PdfException(STRINGS[4] + xr.getID() + STRINGS[5] + ioe.getMessage());
		}

		return obj;
	}

	public PdfObject parseFromSpecific(XrefEntry xr) throws IOException {
		return objectParser.loadFromSpecific(xr, true);
	}

	private void collectXrefSections(long streamPos, List<TrailerInfo> trailers, List<XrefSection> xrefSections)
			throws IOException {
		PdfToken is;
		XrefSection nxrefTable = null;
		TrailerInfo ttrailer = null;

		boolean firstTrailer = true;
		// Stops Prev chains that loop back: a Prev pointing at its own section ends the walk on
		// the second visit.
		Set<Long> visitedOffsets = new HashSet<Long>();
		while (streamPos > 0) {
			// a section that was already read ends the chain
			if (!visitedOffsets.add(streamPos))
				break;

			nxrefTable = null;
			ttrailer = null;

			lexer.seekTo(streamPos);

			is = lexer.getToken();

			if (is == null)
				throw new PdfParseException(STRINGS[23]);

			// A token that is neither STRINGS[24] nor a number means the recorded offset is off,
			// so a forward scan finds where the section really starts.
			if (is == null || (!is.getText().equals(STRINGS[24]) && !(is.getTokenType() == TokenType.NUMBER))) {
				// Unexpected token at the recorded offset; search for the section manually
				streamPos = findStartXref(streamPos);
				stream.seek(streamPos);
				is = lexer.getToken();
			}

			// A STRINGS[22] token takes the classic-table path; otherwise a number token is read
			// as the header of an xref stream object.
			if (is.getText().equals(STRINGS[22])) {
				AtomicReference<TrailerInfo> tref = new AtomicReference<TrailerInfo>();
				nxrefTable = readXrefSection(streamPos, tref, firstTrailer);
				ttrailer = tref.get();
			} else if ((version >= 1.5) || tolerant) {
				// Check for an xref stream
				setWasIncorrectVersion(version < 1.5);
				if (is.getTokenType() == TokenType.NUMBER) {
					XrefStream xs = parseXrefStream(streamPos, firstTrailer);
					if (xs == null)
						throw new PdfParseException(STRINGS[21]);
					nxrefTable = xs.getMLPdfXrefTable();
					nxrefTable.setOriginalStreamOffset(streamPos);
					ttrailer = xs.getMLPdfTrailer();
				} else
					throw new PdfException(STRINGS[21]);
			}

			firstTrailer = false;

			// If version is below 1.5, tolerant is off and the token is not STRINGS[22], neither
			// branch runs, and the walk ends with the sections already collected.
			if (nxrefTable == null || ttrailer == null)
				break;

			xrefSections.add(nxrefTable);
			trailers.add(ttrailer);

			// get prev trailer offset value
			streamPos = ttrailer.getPrev();
		}
	}

	private XrefSection readXrefSection(long streamPos, AtomicReference<TrailerInfo> tref, boolean firstTrailer) {
		XrefSection nxrefTable = null;
		try {
			// The constructor reads the table from streamPos and leaves the stream just past it,
			// so the trailer is read from that point.
			nxrefTable = new XrefSection(streamPos, stream);
		} catch (Exception e) {
			throw new PdfParseException(STRINGS[3] + e.getMessage());
		}

		try {
			tref.set(readTrailer(stream.getStreamPosition(), firstTrailer));
		} catch (PdfException pe) {
			throw pe;
		} catch (Exception e) {
			throw new PdfParseException(STRINGS[2] + e.getMessage());
		}

		return nxrefTable;
	}

	private TrailerInfo readTrailer(long streamPos, boolean firstTrailer) throws IOException {
		TrailerInfo mtrailer = null;
		PdfDictionary trailerDictionary = readDictionaryAt(streamPos);

		if (trailerDictionary != null)
			mtrailer = TrailerInfo.createFrom(trailerDictionary, firstTrailer);
		else
			throw new PdfParseException(STRINGS[25]);

		return mtrailer;
	}

	/**
	 * Pops entries until one yields a dictionary. Entries that are not dictionaries go through
	 * readXrefObject, and any that fail are dropped before the next pop.
	 */
	private PdfDictionary popDictionary() {
		PdfDictionary nd = null;
		PdfObject tp = null;
		Exception e = null;

		do {
			tp = objectParser.pop();
			try {
				if (tp.getType() != ObjectType.DICTIONARY)
					tp = readXrefObject(tp);

				nd = (PdfDictionary) tp;
			} catch (Exception e2) {
				if (e == null)
					e = e2;
			}
		} while (nd == null);

		return nd;
	}

	private PdfDictionary readDictionaryAt(long p) throws IOException {
		stream.seek(p);
		objectParser.run();

		return popDictionary();
	}

	private XrefStream parseXrefStream(long streamPos, boolean firstTrailer) throws IOException {
		try {
			stream.seek(streamPos);

			if (!objectParser.run())
				return null;
		} catch (IOException ex) {
			throw ex;
		}

		// Only one object definition is expected on the parser stack after reading at streamPos.
		if (objectParser.depth() > 1)
			throw new PdfParseException(STRINGS[6]);

		// Only the stream's dictionary is taken here; XrefStream.createFrom reads the stream data
		// itself.
		ObjectDef od = (ObjectDef) objectParser.popAs(ObjectType.OBJECT_DEF);
		PdfDictionary dict = (PdfDictionary) od.getObject(null);

		return XrefStream.createFrom(dict, stream, firstTrailer);
	}

	private long findStartXref(long streamPos) throws IOException {
		long sp = streamPos;

		// scan the next 2048 bytes
		long limit = stream.getStreamPosition() + 2048;
		if (limit > stream.length())
			limit = stream.length();

		while (stream.getStreamPosition() < limit) {
			// The offset is taken before getToken advances, so the returned value points at the
			// start of the matching token.
			sp = stream.getStreamPosition();
			PdfToken token = lexer.getToken();

			if (token.getText().equals(STRINGS[1])) {
				return sp;
			}
		}

		throw new PdfParseException(STRINGS[0]);
	}

	/**
	 * Checks that obj wraps a dictionary whose STRINGS[14] entry is a name equal to STRINGS[16].
	 * It then returns the single entry left on the parser stack, not uobj, and that entry must be
	 * a dictionary.
	 */
	private PdfObject readXrefObject(PdfObject obj) throws IOException {
		PdfObject uobj = null;

		if (obj.getType() != ObjectType.OBJECT_DEF)
			throw new PdfParseException(STRINGS[11] + obj.getType().toString());

		uobj = ((ObjectDef) obj).getObject(null);

		if (uobj == null)
			throw new PdfParseException(STRINGS[12]);

		if (uobj == null || uobj.getType() != ObjectType.DICTIONARY)
			throw new PdfParseException(STRINGS[20] + uobj.getType().toString());

		PdfDictionary ducobj = (PdfDictionary) uobj;

		PdfObject ohead = ducobj.get(STRINGS[14]);

		if (ohead == null)
			throw new PdfParseException(STRINGS[17]);

		if (!(ohead instanceof PdfName))
			throw new PdfParseException(STRINGS[13]);

		PdfName head = (PdfName) ohead;

		if (!head.getValue().equals(STRINGS[16]))
			throw new PdfParseException(STRINGS[15] + head.getValue());

		if (objectParser.depth() != 1)
			throw new PdfParseException(STRINGS[18] + objectParser.depth());

		PdfObject epl = objectParser.pop();

		if (epl.getType() != ObjectType.DICTIONARY)
			throw new PdfParseException(STRINGS[19] + epl.getType().toString());

		return epl;
	}

	public final boolean getWasIncorrectVersion() {
		return wasIncorrectVersion;
	}

	public final void setWasIncorrectVersion(boolean value) {
		this.wasIncorrectVersion = value;
	}
}
