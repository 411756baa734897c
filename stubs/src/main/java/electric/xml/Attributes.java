// Stand-in for the electric.xml library (not served by any registry): iteration over the
// attributes of an element, built on the JDK's DOM.
package electric.xml;

import java.util.List;
import java.util.NoSuchElementException;

/**
 * A one-way iteration over attributes, in the order the DOM keeps them.
 */
public class Attributes {

	private final List<Attribute> items;
	private int index;

	Attributes(List<Attribute> items) {
		this.items = items;
	}

	public boolean hasMoreElements() {
		return index < items.size();
	}

	/** @throws NoSuchElementException when there are no more attributes */
	public Attribute next() {
		if (!hasMoreElements())
			throw new NoSuchElementException();
		return items.get(index++);
	}
}
