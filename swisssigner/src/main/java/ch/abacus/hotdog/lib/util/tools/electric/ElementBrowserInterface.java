/*
 * Callback for ElementBrowser.run: returning false stops the remaining siblings.
 */
package ch.abacus.hotdog.lib.util.tools.electric;

import electric.xml.Element;

public interface ElementBrowserInterface {

	public boolean element(Element element);
	
}
