// Stand-in for the electric.xml library (not served by any registry): one attribute of an
// element, built on the JDK's DOM.
package electric.xml;

import org.w3c.dom.Attr;

/**
 * An attribute of an element. It is a view of the DOM attribute, so it shows later changes.
 */
public class Attribute {

	private final Attr attr;

	Attribute(Attr attr) {
		this.attr = attr;
	}

	/** The name as written, with its prefix if it has one. */
	public String getName() {
		return attr.getName();
	}

	public String getValue() {
		return attr.getValue();
	}
}
