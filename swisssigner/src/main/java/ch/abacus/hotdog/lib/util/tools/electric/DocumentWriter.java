package ch.abacus.hotdog.lib.util.tools.electric;

import electric.xml.Attribute;
import electric.xml.Attributes;
import electric.xml.Document;
import electric.xml.Element;
import electric.xml.Elements;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;

/**
 * Writes an electric.xml Document as indented XML. Every byte, markup characters included, is
 * produced in the document's own encoding.
 */
public class DocumentWriter {
	
	static final char CAMP = '&';
	static final char CLT = '<';
	static final char CGT = '>';
	static final char CAPOS = '\'';
	static final char CQUOT = '"';
	
	/**
	 * Same order as substitutes and as the indices returned by checkSubst. All three must stay
	 * aligned.
	 */
	static final char[] specials = { CAMP, CLT, CGT, CAPOS, CQUOT };
	
	static final String substitutes[] = {"&amp;", "&lt;", "&gt;", "&apos;", "&quot;" };
	
	/**
	 * Returns the index into substitutes, or -1 when the character needs no escaping.
	 */
	public static int checkSubst(char c) {
		switch(c) {
			case CAMP:
				return 0;
			case CLT:
				return 1;
			case CGT:
				return 2;
			case CAPOS:
				return 3;
			case CQUOT:
				return 4;
			default:
				return -1;
		}
	}
	
	/**
	 * Escapes the five XML special characters. The buffer is created only at the first special
	 * character, so a string without any comes back as the same instance. Null and "" are returned
	 * unchanged. Example: "a<b" becomes "a&lt;b".
	 */
	public static String substitute(String s) {
		if (s != null && s.length() > 0) {
			StringBuffer result = null;
			for (int i = 0; i < s.length(); i++) {
				int c = checkSubst(s.charAt(i));
				if(c != -1) {
					if (result == null) {
						result = new StringBuffer(s.substring(0, i));
					}
					result.append(substitutes[c]);
				}
				else {
					if (result != null) {
						result.append(s.charAt(i));
					}
				}
			}
			
			return result == null ? s : result.toString();
		}
		return s;
	}
	
	
	/**
	 * Encoded once per encoding so that multi-byte encodings such as UTF-16 get the right byte
	 * sequences for markup.
	 */
	private byte[] LT;   // less-than as a byte (output character encoding dependent)
	private byte[] GT;   // greater-than as a byte (output character encoding dependent)
	private byte[] SLASH;  // slash as a byte (output character encoding dependent)
	private byte[] EQ;     // equal as a byte (output character encoding dependent)
	private byte[] DQ;     // double quote as a byte (output character encoding dependent)
	private byte[] CRLF; // carriage return, new line as bytes (output character encoding dependent)
	private byte[] QM; // question mark as a byte (output character encoding dependent)
	private byte[] SPACE; // a space as byte (output character encoding dependent)
	
	/**
	 * Must run before any write, because the markup bytes and getBytes depend on the stored
	 * encoding.
	 */
	private void initStringEncodings(String encoding) throws UnsupportedEncodingException {
		
		this.encoding = encoding;
		LT = "<".getBytes(encoding);
		GT = ">".getBytes(encoding);
		SLASH = "/".getBytes(encoding);
		EQ = "=".getBytes(encoding);
		DQ = "\"".getBytes(encoding);
		CRLF = "\r\n".getBytes(encoding);
		QM = "?".getBytes(encoding);
		SPACE = " ".getBytes(encoding);
	}
	
	private byte[] getBytes(String s) throws UnsupportedEncodingException {
		return s.getBytes(encoding);
	}
	
	/** if true, the writer must output the xml header */
	private boolean writeHeader = true;
	
	/** the starting indent level */
	private int indent = 0;

	private String encoding;
	
	private Document doc;
	
	public DocumentWriter(Document doc) throws UnsupportedEncodingException {
		this.doc = doc;
		initStringEncodings(doc.getEncoding());
	}
	
	/**
	 * Leaves the encoding unset, so setDoc has to be called before write.
	 */
	public DocumentWriter() {
		doc = null;
	}
	
	/**
	 * @return Returns the doc.
	 */
	public Document getDoc() {
		return doc;
	}

	/**
	 * @param doc The doc to set.
	 */
	public void setDoc(Document doc) throws UnsupportedEncodingException {
		// Encoded markup is rebuilt only for the first document or when the encoding changes.
		if (this.doc == null) {
			this.doc = doc;
			initStringEncodings(doc.getEncoding());
		}
		else {
			if (this.doc.getEncoding().equals(doc.getEncoding())) {
				this.doc = doc;
			}
			else {
				this.doc = doc; 
				initStringEncodings(doc.getEncoding());
			}
		}
	}

	
	public void write(OutputStream out) throws UnsupportedEncodingException, IOException {
		
		String encoding = doc.getEncoding();
		
		// Emits <?xml version="..." encoding="..."?> followed by CRLF.
		if (writeHeader) {
			out.write(LT);
			out.write(QM);
			out.write(getBytes("xml"));
			out.write(SPACE);
			out.write(getBytes("version"));
			out.write(EQ);
			out.write(DQ);
			out.write(getBytes(doc.getVersion()));
			out.write(DQ);
			out.write(SPACE);
			out.write(getBytes("encoding"));
			out.write(EQ);
			out.write(DQ);
			out.write(getBytes(encoding));
			out.write(DQ);
			out.write(QM);
			out.write(GT);
			out.write(CRLF);
		}
		
		writeElement(out, doc.getRoot(), indent);
	}
	
	/**
	 * Two spaces per level; for example, level 3 gives six spaces.
	 */
	private byte[] indent(int ind) throws UnsupportedEncodingException {
		StringBuffer buffer = new StringBuffer(2*ind);
		for (int i = 0; i < ind; i++) {
			buffer.append("  ");
		}
		return buffer.toString().getBytes(encoding);
	}
	
	/**
	 * An element with child elements gets only its children written, not its own text. An element
	 * without children and with empty text is written self-closing as <name/>. Only attribute
	 * values and text are escaped.
	 */
	private void writeElement(OutputStream out, Element e, int indent) throws UnsupportedEncodingException, IOException  {
		
		Elements es = e.getElements();
		
		out.write(indent(indent));
		out.write(LT);
		
		byte[] name = getBytes(e.getName());
		
		String value = e.getTextString();
		
		out.write(name);
		
		Attributes as = e.getAttributeObjects();
		while(as.hasMoreElements()) {
			Attribute a = as.next();
			
			out.write(SPACE);
			
			out.write(getBytes(a.getName()));
			out.write(EQ);
			out.write(DQ);
			out.write(getBytes(substitute(a.getValue())));
			out.write(DQ);
		}
		
		if (es.hasMoreElements()) {
			out.write(GT);
			out.write(CRLF);
			
			while(es.hasMoreElements()) {
				writeElement(out, es.next(), indent+1);
			}
			
			out.write(indent(indent));
			out.write(LT);
			out.write(SLASH);
			out.write(name);
			out.write(GT);
			out.write(CRLF);
		}
		else {
			if (value != null && value.length() > 0) {
				out.write(GT);
				out.write(getBytes(substitute(value)));
				out.write(LT);
				out.write(SLASH);
				out.write(name);
				out.write(GT);
				out.write(CRLF);
			}
			else {
				out.write(SLASH);
				out.write(GT);
				out.write(CRLF);
			}
			
		}
		
	}
	
	public static void writeXML(Document doc, OutputStream out) throws UnsupportedEncodingException, IOException {
		DocumentWriter dw = new DocumentWriter(doc);
		dw.write(out);
	}
	
	public static void main(String[] args) throws Exception  {
		
		electric.xml.Document d = new electric.xml.Document(new File("c:\\abac\\emailfailures\\email0001.xml"));
		
		d.write(new File("c:\\abac\\emailfailures\\test2.xml"));
	}
	
}
