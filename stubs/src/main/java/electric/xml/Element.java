// Stand-in for the electric.xml library (not served by any registry): an XML element, built on
// the JDK's DOM.
package electric.xml;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Attr;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.Text;

/**
 * An element of a Document. It is a view of the DOM element, so two Element objects for the same
 * node see the same data.
 *
 * Names given to look up children or attributes match the name as written ("rdf:RDF") or, failing
 * that, the name without its prefix ("RDF"), so XMP can be read without knowing the prefixes.
 */
public class Element {

	private final org.w3c.dom.Element node;

	Element(org.w3c.dom.Element node) {
		this.node = node;
	}

	/** The name as written, with its prefix if it has one. */
	public String getName() {
		return node.getTagName();
	}

	/** The value of the attribute, or null if the element has no such attribute. */
	public String getAttribute(String name) {
		Attr attr = findAttribute(name);
		return attr == null ? null : attr.getValue();
	}

	/** The attribute, or null if the element has no such attribute. */
	public Attribute getAttributeObject(String name) {
		Attr attr = findAttribute(name);
		return attr == null ? null : new Attribute(attr);
	}

	/** All attributes of the element, namespace declarations included. */
	public Attributes getAttributeObjects() {
		NamedNodeMap map = node.getAttributes();
		List<Attribute> list = new ArrayList<Attribute>();
		for (int i = 0; i < map.getLength(); i++)
			list.add(new Attribute((Attr) map.item(i)));
		return new Attributes(list);
	}

	public void setAttribute(String name, String value) {
		node.setAttribute(name, value);
	}

	/** The first child element of that name, or null. */
	public Element getElement(String name) {
		for (Node child = node.getFirstChild(); child != null; child = child.getNextSibling()) {
			if (child.getNodeType() == Node.ELEMENT_NODE && matches(child, name))
				return new Element((org.w3c.dom.Element) child);
		}
		return null;
	}

	/** All child elements (not deeper descendants). */
	public Elements getElements() {
		return collect(null);
	}

	/** The child elements of that name (not deeper descendants). */
	public Elements getElements(String name) {
		return collect(name);
	}

	/**
	 * The element's content as one string: its text as it reads (entities resolved), and any
	 * child elements as XML markup, e.g. "Line<br/>next" for &lt;TEXT&gt;Line&lt;br/&gt;next&lt;/TEXT&gt;.
	 * Comments and processing instructions are left out. For an element holding only text this
	 * is its text, which is what the NLS loader stores.
	 */
	public String getString() {
		StringBuilder sb = new StringBuilder();
		for (Node child = node.getFirstChild(); child != null; child = child.getNextSibling()) {
			if (child instanceof Text)
				sb.append(((Text) child).getData());
			else if (child.getNodeType() == Node.ELEMENT_NODE)
				sb.append(Document.toXml(child, -1));
		}
		return sb.toString();
	}

	/**
	 * The element's own text: its direct text and CDATA children joined, without the text of
	 * child elements. "" when it has none.
	 */
	public String getTextString() {
		StringBuilder sb = new StringBuilder();
		for (Node child = node.getFirstChild(); child != null; child = child.getNextSibling()) {
			if (child instanceof Text)
				sb.append(((Text) child).getData());
		}
		return sb.toString();
	}

	/** The own text of the first child element of that name, or null if there is no such child. */
	public String getTextString(String name) {
		Element child = getElement(name);
		return child == null ? null : child.getTextString();
	}

	/** Replaces the element's own text; child elements are kept. A null text only removes it. */
	public void setText(String text) {
		Node child = node.getFirstChild();
		while (child != null) {
			Node next = child.getNextSibling();
			if (child instanceof Text)
				node.removeChild(child);
			child = next;
		}
		if (text != null)
			node.appendChild(node.getOwnerDocument().createTextNode(text));
	}

	/** Adds a new, empty child element at the end and returns it. */
	public Element addElement(String name) {
		org.w3c.dom.Element child = node.getOwnerDocument().createElement(name);
		node.appendChild(child);
		return new Element(child);
	}

	/**
	 * Adds a node, such as a comment from Document.createComment, as the last child. A node of
	 * another document is copied in.
	 */
	public void appendChild(Node child) {
		org.w3c.dom.Document owner = node.getOwnerDocument();
		if (child.getOwnerDocument() != owner)
			child = owner.importNode(child, true);
		node.appendChild(child);
	}

	private Elements collect(String name) {
		List<Element> list = new ArrayList<Element>();
		for (Node child = node.getFirstChild(); child != null; child = child.getNextSibling()) {
			if (child.getNodeType() == Node.ELEMENT_NODE && (name == null || matches(child, name)))
				list.add(new Element((org.w3c.dom.Element) child));
		}
		return new Elements(list);
	}

	private Attr findAttribute(String name) {
		Attr attr = node.getAttributeNode(name);
		if (attr != null)
			return attr;
		NamedNodeMap map = node.getAttributes();
		for (int i = 0; i < map.getLength(); i++) {
			if (matches(map.item(i), name))
				return (Attr) map.item(i);
		}
		return null;
	}

	/** True if the node's name, with or without its prefix, equals name. */
	private static boolean matches(Node n, String name) {
		String full = n.getNodeName();
		if (full.equals(name))
			return true;
		int colon = full.indexOf(':');
		return colon >= 0 && full.substring(colon + 1).equals(name);
	}
}
