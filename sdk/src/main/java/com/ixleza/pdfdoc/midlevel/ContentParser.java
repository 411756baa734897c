/*
 * Executes a token stream as a stack machine: run pulls tokens from the scanner and turns each
 * into an object. Data objects are pushed, and procedures are executed and act back on this parser
 * through pop, push, index and the mark helpers. A depth counter tracks open procedure bodies,
 * inside which procedures may be pushed for later instead of run. load and loadFromSpecific
 * resolve indirect objects by running a nested parser on the same image stream at the
 * cross-reference offset, caching the result in the entry and restoring the stream position.
 * Resources are looked up in a local provider first, then in the current page.
 */
package com.ixleza.pdfdoc.midlevel;

import com.ixleza.pdfdoc.PdfException;
import com.ixleza.pdfdoc.PdfParseException;
import com.ixleza.products.AtalaInternal;

import java.io.IOException;
import java.util.ArrayList;

import javax.imageio.stream.ImageInputStream;

/**
 * Stack-based parser that executes the tokens of a PDF stream and
 * loads indirect objects through the cross-reference table.
 */
@AtalaInternal
public class ContentParser {
	private static final String[]              messages;

	static {
	    // Decodes the message strings
	    String[] strings = new String[19];
	    String[] encoded = {
	            "", "", "", "", "", "", "", "", "", "",
	            "", "", "", "", "", "", "", "", ""
	    };
	    for (int index = 0; index < strings.length; index++) {
	        char[] chars = encoded[index].toCharArray();
	        for (int i = 0; i < chars.length; i++) {
	            int key;
	            switch (i % 5) {
	            case 0:
	                key = 31;
	                break;
	            case 1:
	                key = 29;
	                break;
	            case 2:
	                key = 115;
	                break;
	            case 3:
	                key = 60;
	                break;
	            default:
	                key = 44;
	                break;
	            }
	            chars[i] = (char) (chars[i] ^ key);
	        }
	        strings[index] = new String(chars).intern();
	    }
	    messages = strings;
	}

	PdfDocument2 document;
	ProcSet procs;

	ImageInputStream stream;
	PdfCharacters scanner;

	/**
	 * Operand stack, whose last element is the top.
	 */
	private ArrayList<PdfObject> stack;
	Page page = null;

	/**
	 * Count of open procedure bodies; begin and end calls must pair so that it never goes below
	 * zero.
	 */
	int procDepth = 0;
	/**
	 * Set by setIsTerminal so that run returns true after the current procedure; run clears it
	 * again.
	 */
	boolean terminal = false;

	public ContentParser(PdfDocument2 document,
			ImageInputStream stream) {
		procs = ProcFactory.getProcs();
		this.document = document;
		stack = new ArrayList<PdfObject>();
		procDepth = 0;
		this.stream = stream;
		scanner = new PdfCharacters(stream);
	}

	public final boolean run() {
		try {
			PdfToken token = scanner.getToken();

			// Comment tokens are skipped, and a null token means the stream is exhausted, so run
			// returns false.
			while (token != null) {
				if (token.getTokenType() != TokenType.COMMENT) {
					PdfObject o = getObjectFromToken(token);

					// With the default propagateError, a token that cannot be converted stops the
					// run with false.
					if (o == null) {
						if (this.propagateError())
							return false;
					}

					if (o.getType() == ObjectType.PROCEDURE) {
						Procedure p = (Procedure) o;
						// Inside a procedure body, procedures with token text are pushed for later
						// rather than executed now.
						if (inExecProc() && !token.getText().equals("")) {
							push(o);
						} else {
							p.execute(this);

						}

						if (p.isTerminal())
							return true;

						// The flag is reset before returning so that the next run starts
						// unflagged.
						if (terminal) {
							terminal = false;
							return true;
						}

					} else {
						push(o);
					}
				}

				token = scanner.getToken();
			}
		} catch (IOException ex) {
			// a read error ends the run like the end of the stream
		}

		return false;
	}

	protected boolean propagateError() {
		return true;
	}

	protected final PdfObject getObjectFromToken(PdfToken token) {
		return PdfObject.fromToken(token, procs);
	}

	public final void setIsTerminal() {
		terminal = true;
	}

	public int depth() {
		return stack.size();
	}

	public final PdfObject pop() {
		int d = depth();

		if (d == 0)
			throw new PdfParseException(messages[2]);

		return stack.remove(d - 1);
	}

	/**
	 * The top is type-checked before popping, so a mismatch leaves the stack unchanged.
	 */
	public final PdfObject popAs(ObjectType type) {
		PdfObject o = index(0);

		if (o.getType() != type)
			throw new PdfException(messages[5] + type.toString()
							+ messages[6] + o.getType().toString());

		return pop();
	}

	public final void push(PdfObject obj) {
		stack.add(obj);
	}

	public PdfObject index(int offsetFromTop) {
		int d = depth();

		if (offsetFromTop >= d)
			throw new PdfParseException(messages[1]);

		// Offset 0 is the top: with depth 3, offset 2 reads element 0.
		return stack.get(d - offsetFromTop - 1);
	}

	public final void dup() {
		push(index(0));
	}

	public final void exch() {
		int d = depth();

		if (d < 2)
			throw new PdfParseException(messages[3]);

		// o1 is the old top and is pushed first, so o2 ends on top.
		PdfObject o1 = pop();
		PdfObject o2 = pop();

		push(o1);
		push(o2);
	}

	public final int countToMark(MarkType type) {
		int d = depth();
		// Scans from the top down and returns how many objects sit above the nearest mark of the
		// requested type, or -1 if there is none.
		for (int I = 0; I < d; I++) {
			PdfObject p = stack.get(d - I - 1);
			if (p.getType() == ObjectType.MARK) {
				MarkObject marker = (MarkObject) p;
				if (marker.getMarkType() == type)
					return I;
			}
		}
		return -1;
	}

	public final PdfObject[] popThroughMark(MarkType type) {
		int c = countToMark(type);
		if (c < 0) {
			throw new PdfParseException(messages[4]
					+ type.toString());
		}
		PdfObject[] multi = new PdfObject[c];

		// The array is filled from the end so it keeps stack order: for [mark, x, y] with y on
		// top, c is 2, multi[1] = y and multi[0] = x.
		for (int I = c - 1; I >= 0; I--)
			multi[I] = pop();

		// also pop the mark

		pop();

		return multi;
	}

	public final void execProcBegin() {
		procDepth++;
	}

	public final void execProcEnd() {
		// An end without a matching begin drives the depth negative and is rejected.
		procDepth--;

		if (procDepth < 0) {
			throw new PdfParseException(messages[0]);
		}
	}

	public final boolean inExecProc() {
		return procDepth > 0;
	}

	/**
	 * Throws for a missing or free entry instead of returning null, unlike load.
	 */
	public PdfObject loadFromSpecific(XrefEntry entry, boolean needFullObjectDefinition) throws IOException {
		if(entry == null || entry.getIsFree()) {
			throw new IllegalArgumentException(messages[15]);
		}
		ImageInputStream stream = this.stream;
		// The current position is saved so it can be restored after the nested parse moves the
		// shared stream.
		long pos = stream.getStreamPosition();
		
		PdfObject obj = null;
		try {
			if (entry.getObj() != null)
				return entry.getObj();
		}
		catch(Exception e) {
			throw e;
		}
		PdfCharacters scanner = new PdfCharacters(stream);
		// Entries stored inside an object stream are read from that container rather than from a
		// file offset.
		if (entry.getStreamID() != -1) {
			ObjectStream objectStream = (ObjectStream)document.getObject(entry.getStreamID(), entry.getGeneration(), ObjectStream.class);
			obj = objectStream.getObjectById(entry.getID(), document);
		} else {
			// The nested parser shares this stream; after the seek to the entry offset, its run
			// leaves the object definition on top of its stack.
			ContentParser parser = new ContentParser(document, stream);
			scanner.seekTo(entry.getOffset());
			try {
				parser.run();
				obj = parser.pop();
			} catch (Exception e) {
				throw new PdfParseException(messages[16]);
			}
			if (obj.getType() != ObjectType.OBJECT_DEF)
				throw new PdfException(messages[18] + obj.toString() 
						+ messages[14] + entry.getID() + messages[17]);
			ObjectDef objDef = (ObjectDef) obj;
			try {
				// The parsed definition must carry the ID that the cross-reference entry claims.
				if (objDef.getId() != entry.getID()) 
					throw new PdfParseException(String.format(messages[13], entry.getID(), objDef.getId()));
			} catch (Exception e) {
				throw e;
			}
		}
		// The inner object is cached on the entry, so later loads return it without parsing again.
		entry.setObj(((ObjectDef)obj).getObject(null));
		scanner.seekTo(pos);
		return entry.getObj();
	}
	public final PdfObject load(int id, int generation, boolean needFullObjectDefinition) throws IOException {
	    ImageInputStream stream = this.stream;
	    long pos = stream.getStreamPosition();
	    // Looks up the entry by id and generation, and a missing or free entry yields null.
	    XrefEntry entry = document.getXrefTable().get(id, generation);
	    try {
	        if (entry == null || entry.getIsFree())
	            return null;
	    } catch (Exception ex) {
	        throw ex;
	    }
	    
	    PdfObject obj = null;
	    try {
	        if (entry.getObj() != null)
	            return entry.getObj();
	    } catch (Exception ex) {
	        throw ex;
	    }

	    PdfCharacters scanner = new PdfCharacters(stream);
	    
	    // Resolves the object the same way as loadFromSpecific, except that a parse failure
	    // message appends the nested exception's text.
	    if (entry.getStreamID() != -1) {
	        ObjectStream objectStream = (ObjectStream)document.getObject(entry.getStreamID(), entry.getGeneration(), ObjectStream.class);
	        obj = objectStream.getObjectById(id, document);
	    } 
	    else {
	        ContentParser parser = new ContentParser(document, stream);
	        scanner.seekTo(entry.getOffset());
	        
	        try {
	            parser.run();
	            obj = parser.pop();
	        } catch (Exception e) {
	            throw new PdfParseException(messages[7] + e.getMessage());
	        }
	        
	        try {
	            if (obj.getType() != ObjectType.OBJECT_DEF)
	                throw new PdfException(messages[11] + obj.toString() 
	                        + messages[10] + id + messages[8]);
	        } catch (Exception ex) {
	            throw ex;
	        }
	        
	        ObjectDef objDef = (ObjectDef) obj;
	        try {
	            if (objDef.getId() != entry.getID()) 
	                throw new PdfParseException(messages[12] + entry.getID() + messages[9] + objDef.getId() + "");
	        } catch (Exception ex) {
	            throw ex;
	        }
	    }
	    
	    entry.setObj(((ObjectDef)obj).getObject(null));
	    scanner.seekTo(pos);
	    return entry.getObj();
	}

	public PdfCharacters getScanner() {
		return scanner;
	}

	public ProcSet getProcs() {
		return procs;
	}

	public final void setProcs(ProcSet value) {
		procs = value;
	}

	public final Page getPage() {
		return page;
	}

	public final void setPage(Page value) {
		page = value;
	}

	public final PdfDocument2 getDocument() {
		return document;
	}

	public final void setDocument(PdfDocument2 value) {
		document = value;
	}

	public Object getResource(ResourceProvider local, ResourceKey key,
			String name) {
		Object obj = null;

		// The local provider takes precedence, and the page is consulted only when the local
		// lookup yields nothing; null results when neither has the resource.
		if (local != null) {
			obj = local.getResource(key, name);
		}

		if (obj == null && page != null)
			obj = page.getResource(key, name);

		return obj;
	}

	public Object getResourceClass(ResourceProvider local, ResourceKey key) {
		Object obj = null;

		// Uses the same local-then-page fallback as getResource, keyed only by resource class.
		if (local != null) {
			obj = local.getResourceClass(key);
		}

		if (obj == null && page != null)
			obj = page.getResourceClass(key);

		return obj;
	}	
	
}
