package ch.abacus.hotdog.lib.util.tools.electric;

import electric.xml.Element;

/**
 * Prints each element's name, indented by its depth in the tree.
 */
public class ElementTreePrinter extends TreeElementBrowser {

	@Override
	public boolean element(Element element, int level) {
		StringBuilder sb = new StringBuilder();
		for (int i = 1; i < level; i++)
			sb.append("  ");
		System.out.println(sb.append(element.getName()));
		return true;
	}
}
