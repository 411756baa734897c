/*
 * Walks an Element's direct children and hands each one to a callback, stopping early when the
 * callback returns false.
 */
package ch.abacus.hotdog.lib.util.tools.electric;

import electric.xml.Element;
import electric.xml.Elements;

public class ElementBrowser {

	public static void run(Element e, ElementBrowserInterface ei) {
		Elements es = e.getElements();
		while (es.hasMoreElements() && ei.element(es.next())) {
		}
	}
	
	/**
	 * Only descendants are tested; e itself is never matched.
	 */
	public static Element findElement(String name, Element e) {
		ElementFinder ef = new ElementFinder(name);
		ElementBrowser.run(e, ef);
		return ef.getResult();
	}
}
