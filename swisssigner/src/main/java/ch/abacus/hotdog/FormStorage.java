/*
 * Keeps the document passed to the constructor and returns it from getDocument, implementing the
 * form storage contract for that single document.
 */
package ch.abacus.hotdog;

import com.renvenix.govlink.DocumentInterface;
import com.renvenix.govlink.FormStorageInterface;

public class FormStorage implements FormStorageInterface
{
	private DocumentInterface document;
	
	public FormStorage( DocumentInterface document )
	{ this.document = document; }
	
	public void save( DocumentInterface document )
	{
		
	}
	
	public void saveAs( DocumentInterface document )
	{
		
	}
	
	public DocumentInterface getDocument()
	{ return document; }
}
