package com.ixleza.imaging.webcontrols.capture;

import com.ixleza.imaging.webcontrols.capture.authentication.AuthenticationSession;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Dictionary;
import java.util.LinkedHashMap;
import java.util.List;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Servlet that serves a web capture client: it keeps the files the client uploads and hands its requests to the
 * back end that a subclass connects. The request parameter "action" names the request:
 * <ul>
 * <li>Upload (fileName; the request body is the file): the file is kept in the upload folder</li>
 * <li>ContentTypeList</li>
 * <li>ContentTypeDescription (contentType)</li>
 * <li>ImportDocument (fileName of an uploaded file, displayName, contentType, library; indexFields as JSON, optional)</li>
 * <li>IndexFields (contentType, library)</li>
 * <li>TrackStatus (documentIds as JSON)</li>
 * </ul>
 * The answer is JSON. Init parameter "UploadPath": the upload folder (default: the context's temporary folder).
 */
public abstract class WebCaptureRequestHandler extends HttpServlet {
	private static final long serialVersionUID = 1L;

	protected abstract List<String> getContentTypeList(HttpServletRequest request, HttpServletResponse response);

	protected abstract List<LinkedHashMap<String, String>> getContentTypeDescription(
			HttpServletRequest request, HttpServletResponse response, String contentType);

	protected abstract Dictionary<String, String> importDocument(HttpServletRequest request,
			HttpServletResponse response, String fileName, String displayName, String contentTypeName,
			String libraryName);

	protected abstract Dictionary<String, String> importDocumentWithIndexFields(HttpServletRequest request,
			HttpServletResponse response, String fileName, String displayName, String contentTypeName,
			String libraryName, String indexFieldsJson);

	protected abstract List<LinkedHashMap<String, String>> indexFieldsForDocumentClass(String contentTypeName,
			String libraryName);

	protected abstract Dictionary<String, String> trackStatus(String documentIdsJson);

	protected abstract AuthenticationSession createAuthenticationSession();

	/**
	 * The folder that uploaded files are kept in (created if missing), without a trailing separator.
	 */
	protected String getUploadPath() throws IOException {
		String path = getServletConfig().getInitParameter("UploadPath");
		File folder = path != null ? new File(path)
				: new File((File) getServletContext().getAttribute("javax.servlet.context.tempdir"), "upload");
		if (!folder.isDirectory() && !folder.mkdirs())
			throw new IOException("Cannot create the upload folder " + folder);
		return folder.getPath();
	}

	@Override
	protected void doGet(HttpServletRequest request, HttpServletResponse response) throws IOException {
		doPost(request, response);
	}

	@Override
	protected void doPost(HttpServletRequest request, HttpServletResponse response) throws IOException {
		if (!createAuthenticationSession().isAuthenticated(request)) {
			response.sendError(HttpServletResponse.SC_UNAUTHORIZED);
			return;
		}
		String action = request.getParameter("action");
		String json;
		try {
			if ("Upload".equals(action)) {
				json = JsonUtil.stringToJson(upload(request));
			} else if ("ContentTypeList".equals(action)) {
				json = JsonUtil.listToJson(getContentTypeList(request, response));
			} else if ("ContentTypeDescription".equals(action)) {
				json = JsonUtil.linkedMapListToJson(
						getContentTypeDescription(request, response, request.getParameter("contentType")));
			} else if ("ImportDocument".equals(action)) {
				String fields = request.getParameter("indexFields");
				json = JsonUtil.dictToJson(fields == null
						? importDocument(request, response, request.getParameter("fileName"),
								request.getParameter("displayName"), request.getParameter("contentType"),
								request.getParameter("library"))
						: importDocumentWithIndexFields(request, response, request.getParameter("fileName"),
								request.getParameter("displayName"), request.getParameter("contentType"),
								request.getParameter("library"), fields));
			} else if ("IndexFields".equals(action)) {
				json = JsonUtil.linkedMapListToJson(indexFieldsForDocumentClass(
						request.getParameter("contentType"), request.getParameter("library")));
			} else if ("TrackStatus".equals(action)) {
				json = JsonUtil.dictToJson(trackStatus(request.getParameter("documentIds")));
			} else {
				response.sendError(HttpServletResponse.SC_BAD_REQUEST, "Unknown action: " + action);
				return;
			}
		} catch (Exception e) {
			log("Capture request " + action + " failed", e);
			response.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
			response.setContentType("text/plain;charset=UTF-8");
			response.getWriter().write(e.toString());
			return;
		}
		response.setContentType("application/json;charset=UTF-8");
		response.getWriter().write(json);
	}

	/** Keeps the request body as the file fileName (its name only) in the upload folder. */
	private String upload(HttpServletRequest request) throws IOException {
		String fileName = request.getParameter("fileName");
		if (fileName == null || new File(fileName).getName().length() == 0)
			throw new IllegalArgumentException("No fileName");
		File file = new File(getUploadPath(), new File(fileName).getName());
		InputStream in = request.getInputStream();
		OutputStream out = new FileOutputStream(file);
		try {
			byte[] buffer = new byte[8192];
			for (int n; (n = in.read(buffer)) > 0;)
				out.write(buffer, 0, n);
		} finally {
			out.close();
		}
		return file.getName();
	}
}
