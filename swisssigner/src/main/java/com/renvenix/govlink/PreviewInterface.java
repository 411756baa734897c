/*
 * Contract for a preview that loads and shows form storage, accepts software or hardware signature
 * certificates, and opens documents.
 */
package com.renvenix.govlink;

import ch.abacus.lib.util.report.pdf.OpenResult;

import java.io.File;

public interface PreviewInterface {
	
	public void load(FormStorageInterface database);
	
	public void show(FormStorageInterface formStorage);
	
	public void setSoftwareSignatureCertificate(File certificate);

	public void setHardwareSignatureCertificateAlias(String alias, String manufacturer, String path);

	/**
	 * Opens a document named by a path string and a password, reporting the outcome through
	 * OpenResult.
	 */
	public OpenResult open(String fileName, String password);

	public OpenResult open(File fileName, String password);

	/**
	 * Shows the Open dialog.
	 */
	public void showOpen();
	
	
}
