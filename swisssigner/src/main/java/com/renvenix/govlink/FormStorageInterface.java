/*
 * Contract for storage that hands out a document and saves given documents in two ways.
 */
package com.renvenix.govlink;

public interface FormStorageInterface {
	
	public DocumentInterface getDocument();
	
	public void save(DocumentInterface docdata);
	public void saveAs(DocumentInterface docdata);

}
