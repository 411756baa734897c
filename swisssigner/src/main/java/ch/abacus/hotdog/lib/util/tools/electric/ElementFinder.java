/*
 * Depth-first, pre-order search that finds the first descendant whose name matches exactly.
 */
package ch.abacus.hotdog.lib.util.tools.electric;

import electric.xml.Element;

class ElementFinder implements ElementBrowserInterface { 

	private String name;
	private Element result;
	
	public ElementFinder(String name) {
		this.name = name;
		result = null;
	}
	
	public boolean element(Element e) {
		if (e.getName().equals(name)) {
			result = e;
			// Returning false stops every enclosing run, so the first match in document order is
			// kept.
			return false;
		}
		else {
			ElementBrowser.run(e, this);
			return result == null;
		}
	}
	
	public Element getResult() {
		return result;
	}
}
