/*
 * Servlet handler that passes each capture operation to a SharepointController and returns the
 * controller's result unchanged. The operations are content type lists and descriptions, document
 * import with or without index fields, index field lookup and status tracking. The controller is
 * built on first use from a servlet init parameter and cached in a field, so later calls on the
 * same servlet object reuse it. Imports reduce the client-supplied file name to its last path
 * segment and prefix the servlet's upload path. Authentication is a NullAuthenticationSession.
 */
package com.ixleza.imaging.webcontrols.capture;

import com.ixleza.imaging.webcontrols.capture.authentication.AuthenticationSession;
import com.ixleza.imaging.webcontrols.capture.authentication.NullAuthenticationSession;
import com.ixleza.imaging.webcontrols.capture.sharepoint.SharepointController;

import java.io.File;
import java.io.IOException;
import java.util.Dictionary;
import java.util.LinkedHashMap;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

// Null authentication Session
public class SharepointHandler extends WebCaptureRequestHandler {
	private static final long serialVersionUID = 1L;
	/**
	 * Name of the servlet init parameter that getSharepointController reads to get the server URL.
	 */
	private static final String urlParameterName = "".intern();
	
	@Override
	protected List<String> getContentTypeList(HttpServletRequest request,
	    HttpServletResponse response) {
		return getSharepointController().getContentTypeList();
	}

	@Override
	protected List<LinkedHashMap<String, String>> getContentTypeDescription(
			HttpServletRequest request, 
			HttpServletResponse response, 
			String contentType) {
		return getSharepointController().getContentTypeDescription(contentType);
	}
	

	@Override
	protected Dictionary<String, String> importDocument(
	    HttpServletRequest request,
	    HttpServletResponse response,
	    String fileName,
	    String displayName,
	    String contentTypeName,
	    String libraryName) {

		// File.getName keeps only the last path segment, so "scans/2/page.tif" becomes "page.tif".
		String importPath = new File(fileName).getName();

		try {
			// If getUploadPath throws IOException it is ignored, and importPath stays the bare
			// file name.
			importPath = this.getUploadPath() + "" + importPath;
		} catch (IOException e) {
		}
		
		return getSharepointController().importDocument(
				importPath,
		    displayName,
		    contentTypeName);
	}

	@Override
	protected Dictionary<String, String> importDocumentWithIndexFields(
	    HttpServletRequest request,
	    HttpServletResponse response, String fileName,
	    String displayName,
	    String contentTypeName,
	    String libraryName,
	    String indexFieldsJson) {

		// The path is built exactly as in importDocument.
		String importPath = new File(fileName).getName();

		try {
			importPath = this.getUploadPath() + "" + importPath;
		} catch (IOException e) {
		}
		
		// The index field JSON string reaches the controller as received, without parsing here.
		return getSharepointController().importDocumentWithIndexFieldsHelper(
				importPath,
		    displayName,
		    contentTypeName,
		    indexFieldsJson);
	}

	@Override
	protected List<LinkedHashMap<String, String>> indexFieldsForDocumentClass(
	    String contentTypeName,
	    String libraryName) {
		// Unlike the import methods, this lookup passes the library name on to the controller.
		return getSharepointController().indexFieldsForDocumentClassHelper(contentTypeName, libraryName);
	}

	@Override
	protected Dictionary<String, String> trackStatus(String documentIdsJson) {
		return getSharepointController().trackStatus(documentIdsJson);
	}

	/**
	 * Each call returns a new NullAuthenticationSession, so no per-user credentials are kept.
	 */
	protected AuthenticationSession createAuthenticationSession() {
		return new NullAuthenticationSession();
	}

	private SharepointController sharepointController;
	protected SharepointController getSharepointController() {
		// Returns the cached controller once one has been built, so the init parameter is read
		// only on the first call.
		if (null != sharepointController) { return sharepointController; }
		// getInitParameter returns null when the parameter is not configured, and the following
		// endsWith call would then throw NullPointerException.
		String sharepointUrl = this.getServletConfig().getInitParameter(urlParameterName);
		if (!sharepointUrl.endsWith("")) {
			sharepointUrl += "";
		}
		// The controller is given this handler along with the URL.
		sharepointController = new SharepointControllerImpl(this, sharepointUrl);
		return sharepointController;
	}
}
