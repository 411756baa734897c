package ch.abacus.hotdog.lib.util.tools.electric;

import electric.xml.Document;
import electric.xml.Element;

import java.io.File;

/**
 * Base class for visitors that need the nesting depth of each element during a full recursive
 * walk.
 */
public abstract class TreeElementBrowser implements ElementBrowserInterface {

	private int level;
	
	public TreeElementBrowser() {
		level = 0;
	}
	
	public TreeElementBrowser(int level) {
		this.level = level;
	}

	/**
	 * Called with default construction, the direct children of run's root see level 1. Children
	 * are visited even if the subclass returns false; that result stops only this element's later
	 * siblings.
	 */
	public final boolean element(Element e) {
		level++;
		boolean res = true;
		try{
			 res = element(e, level);
			 ElementBrowser.run(e, this);
		}
		finally {
			// Restores the depth even when a subclass throws.
			level--;
		}
		return res;
	}

	public abstract boolean element(Element element, int level);
	
	public final int getLevel() {
		return level;
	}
	
	public static void main(String[] args) throws Exception {
		
		Document document = new electric.xml.Document(new File("c:\\temp\\ABACUS-PURCHASE-ORDER-INTERCHANGE-V2.00-1.XML"));

		ElementBrowser.run(document.getRoot(), new ElementTreePrinter());
		
			
	}
}
