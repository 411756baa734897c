// Stand-in for the electric.xml library (not served by any registry): an XML document that is
// parsed, built, printed and written with the JDK's DOM (javax.xml.parsers, javax.xml.transform).
package electric.xml;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.StringReader;
import java.io.StringWriter;
import java.io.Writer;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Comment;
import org.w3c.dom.DocumentType;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * An XML document. Parsing is not namespace aware: names keep their prefixes as written.
 */
public class Document {

	private static final String DEFAULT_ENCODING = "UTF-8";
	private static final String LINE_SEPARATOR = System.getProperty("line.separator");

	private final org.w3c.dom.Document dom;

	/** An empty document without a root; see setRoot. */
	public Document() {
		dom = newBuilder().newDocument();
	}

	/** Parses a file. A file that cannot be read is reported as a ParseException too. */
	public Document(File file) throws ParseException {
		try {
			dom = newBuilder().parse(file);
		} catch (SAXException e) {
			throw new ParseException("Cannot parse " + file + ": " + e.getMessage(), e);
		} catch (IOException e) {
			throw new ParseException("Cannot read " + file + ": " + e.getMessage(), e);
		}
	}

	/** Parses a stream; the encoding is taken from the bytes and the XML declaration. */
	public Document(InputStream in) throws ParseException {
		dom = parse(new InputSource(in));
	}

	/** Parses XML text. A null text is a ParseException. */
	public Document(String xmlText) throws ParseException {
		if (xmlText == null)
			throw new ParseException("No XML text", null);
		dom = parse(new InputSource(new StringReader(xmlText)));
	}

	/** The root element, or null if the document has none. */
	public Element getRoot() {
		org.w3c.dom.Element root = dom.getDocumentElement();
		return root == null ? null : new Element(root);
	}

	/** Puts a new, empty root element of that name in place of the current root and returns it. */
	public Element setRoot(String name) {
		org.w3c.dom.Element root = dom.createElement(name);
		org.w3c.dom.Element old = dom.getDocumentElement();
		if (old == null)
			dom.appendChild(root);
		else
			dom.replaceChild(root, old);
		return new Element(root);
	}

	/** A comment of this document, not yet placed; add it with Element.appendChild. */
	public Comment createComment(String text) {
		return dom.createComment(text);
	}

	/** The encoding named in the XML declaration, or UTF-8 (also used by write). */
	public String getEncoding() {
		String encoding = dom.getXmlEncoding();
		return encoding == null ? DEFAULT_ENCODING : encoding;
	}

	/** The XML version, "1.0" unless the declaration says otherwise. */
	public String getVersion() {
		return dom.getXmlVersion();
	}

	/** Writes the document to a file; see write(OutputStream). */
	public void write(File file) throws IOException {
		OutputStream out = new FileOutputStream(file);
		try {
			write(out);
		} finally {
			out.close();
		}
	}

	/**
	 * Writes an XML declaration and the document as it is, in the document's encoding. The stream
	 * is flushed, not closed.
	 */
	public void write(OutputStream out) throws IOException {
		String encoding = getEncoding();
		Writer writer = new OutputStreamWriter(out, encoding);
		writer.write("<?xml version=\"" + getVersion() + "\" encoding=\"" + encoding + "\"?>");
		writer.write(LINE_SEPARATOR);
		try {
			transform(dom, writer, -1, encoding);
		} catch (TransformerException e) {
			throw new IOException("Cannot write XML: " + e.getMessage(), e);
		}
		writer.flush();
	}

	/** The document as XML text as it is, without an XML declaration. */
	@Override
	public String toString() {
		return toXml(dom, -1);
	}

	/**
	 * The document as XML text without an XML declaration, pretty printed: whitespace between
	 * elements is dropped and each level is indented by that many spaces.
	 */
	public String toString(int indent) {
		return toXml(dom, Math.max(indent, 0));
	}

	/** A node as XML text; indent < 0 keeps it as it is, otherwise it is pretty printed. */
	static String toXml(Node node, int indent) {
		if (indent >= 0 && node instanceof org.w3c.dom.Document && ((org.w3c.dom.Document) node).getDoctype() == null) {
			// The printer puts the top-level nodes (such as XMP's xpacket instructions and the
			// root) on one line; give each its own.
			StringBuilder sb = new StringBuilder();
			for (Node child = node.getFirstChild(); child != null; child = child.getNextSibling())
				sb.append(toXml(child, indent).trim()).append(LINE_SEPARATOR);
			return sb.toString();
		}
		StringWriter out = new StringWriter();
		try {
			transform(node, out, indent, DEFAULT_ENCODING);
		} catch (TransformerException e) {
			throw new IllegalStateException("Cannot print XML: " + e.getMessage(), e);
		}
		return out.toString();
	}

	private static void transform(Node node, Writer out, int indent, String encoding) throws TransformerException {
		Transformer t = TransformerFactory.newInstance().newTransformer();
		t.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
		t.setOutputProperty(OutputKeys.ENCODING, encoding);
		if (node instanceof org.w3c.dom.Document) {
			DocumentType type = ((org.w3c.dom.Document) node).getDoctype();
			if (type != null && type.getSystemId() != null) {
				t.setOutputProperty(OutputKeys.DOCTYPE_SYSTEM, type.getSystemId());
				if (type.getPublicId() != null)
					t.setOutputProperty(OutputKeys.DOCTYPE_PUBLIC, type.getPublicId());
			}
		}
		if (indent >= 0) {
			node = node.cloneNode(true);
			dropWhitespace(node);
			t.setOutputProperty(OutputKeys.INDENT, "yes");
			t.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", String.valueOf(indent));
		}
		t.transform(new DOMSource(node), new StreamResult(out));
	}

	/** Removes whitespace-only text below node, so the printer can lay out the lines itself. */
	private static void dropWhitespace(Node node) {
		Node child = node.getFirstChild();
		while (child != null) {
			Node next = child.getNextSibling();
			if (child.getNodeType() == Node.TEXT_NODE && child.getNodeValue().trim().isEmpty())
				node.removeChild(child);
			else
				dropWhitespace(child);
			child = next;
		}
	}

	private static org.w3c.dom.Document parse(InputSource source) throws ParseException {
		try {
			return newBuilder().parse(source);
		} catch (SAXException e) {
			throw new ParseException("Cannot parse XML: " + e.getMessage(), e);
		} catch (IOException e) {
			throw new ParseException("Cannot read XML: " + e.getMessage(), e);
		}
	}

	/**
	 * A parser that reads no external DTDs or entities and reports errors only by exception,
	 * not on the console.
	 */
	private static DocumentBuilder newBuilder() {
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			DocumentBuilder builder = factory.newDocumentBuilder();
			builder.setErrorHandler(new DefaultHandler());
			return builder;
		} catch (ParserConfigurationException e) {
			throw new IllegalStateException("No usable XML parser: " + e.getMessage(), e);
		}
	}
}
