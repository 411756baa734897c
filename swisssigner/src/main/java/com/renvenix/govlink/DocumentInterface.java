/*
 * Contract for a titled document that is linked to a file on disk.
 */
package com.renvenix.govlink;

import java.io.File;

public interface DocumentInterface {
	
	public String getTitle();
	
	
	public void setFileName(File filename);
	public File getFileName();
	
}
