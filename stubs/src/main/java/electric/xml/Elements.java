// Stand-in for the electric.xml library (not served by any registry): iteration over child
// elements, built on the JDK's DOM.
package electric.xml;

import java.util.List;
import java.util.NoSuchElementException;

/**
 * A one-way iteration over elements, in document order.
 */
public class Elements {

	private final List<Element> items;
	private int index;

	Elements(List<Element> items) {
		this.items = items;
	}

	public boolean hasMoreElements() {
		return index < items.size();
	}

	/** @throws NoSuchElementException when there are no more elements */
	public Element next() {
		if (!hasMoreElements())
			throw new NoSuchElementException();
		return items.get(index++);
	}
}
