package com.renvenix.govlink;

import java.io.File;

/**
 * @category indicates which certificate has to be used for the signature
 * 
 * @return the certificate as a file
 * 
 */
public interface PostCertificateCacheInterface {
	
	/**
	 * Callers must handle Exception; the certificate comes back as a File.
	 */
	public File getPostCertificate(String category) throws Exception;
	
}
