package com.renvenix.govlink;

import java.io.File;

public interface PreviewInterface {
	
	public void load(FormStorageInterface database);
	
	public void show(FormStorageInterface formStorage);
	
	public void setSoftwareSignatureCertificate(File certificate);

	/**
	 * Hardware certificates are given by alias, manufacturer and path, not a File.
	 */
	public void setHardwareSignatureCertificateAlias(String alias, String manufacturer, String path);
	
	
}
