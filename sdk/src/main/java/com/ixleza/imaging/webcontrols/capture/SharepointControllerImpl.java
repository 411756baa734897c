/*
 * Serves the capture handler's SharePoint requests by calling the Webs, Lists and Copy services
 * through a SharepointConnector and reading their XML answers with DOM. A content type is found by
 * name in the Webs service's list, fetched again on every call, and its Field elements are
 * returned as attribute maps. An import reads the whole local file and sends it to the Copy
 * service with Content Type, Title and any index field values, typed from the site's field
 * definitions. It returns the destination URL as DocumentId. trackStatus matches such IDs against
 * the FileRef of each item the Lists service reports for the library.
 */
package com.ixleza.imaging.webcontrols.capture;

import com.ixleza.imaging.webcontrols.JSON;
import com.ixleza.imaging.webcontrols.capture.sharepoint.IndexFieldDefinition;
import com.ixleza.imaging.webcontrols.capture.sharepoint.SharepointConnector;
import com.ixleza.imaging.webcontrols.capture.sharepoint.SharepointController;
import com.ixleza.imaging.webcontrols.capture.sharepoint.serviceproxies.copyservice.FieldInformation;

import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.math.BigDecimal;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Dictionary;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * The SharePoint back end of {@link SharepointHandler}: the site's content types through the Webs service, a
 * library's content types and files through the Lists service, the upload through the Copy service, all at
 * {@code <site URL>_vti_bin/}. The document library that files go to is the handler's init parameter "Library"
 * (default "Documents").
 */
public class SharepointControllerImpl implements SharepointController {
	private final String siteUrl;
	private final String library;
	private final SharepointConnector connector;

	/**
	 * Service URLs are built by plain concatenation, so the site URL needs a trailing slash for
	 * "_vti_bin/" to land under the site.
	 */
	public SharepointControllerImpl(SharepointHandler handler, String sharepointUrl) {
		this.siteUrl = sharepointUrl;
		String library = handler.getServletConfig().getInitParameter("Library");
		this.library = library != null ? library : "Documents";
		connector = new SharepointConnector(sharepointUrl + "_vti_bin/Lists.asmx?WSDL",
				sharepointUrl + "_vti_bin/Copy.asmx?WSDL", sharepointUrl + "_vti_bin/Webs.asmx?WSDL");
	}

	@Override
	public List<String> getContentTypeList() {
		// Names come in the order the Webs service lists them; if a name repeats, it appears once.
		return new ArrayList<String>(contentTypeIds().keySet());
	}

	@Override
	public List<LinkedHashMap<String, String>> getContentTypeDescription(String contentType) {
		// Two service calls: one to resolve the name to an ID, which throws
		// IllegalArgumentException for an unknown name, and one to fetch the type.
		return fields(connector.getWebService().getContentType(contentTypeId(contentType)));
	}

	@Override
	public Dictionary<String, String> importDocument(String path, String displayName, String contentTypeName) {
		return importDocumentWithIndexFieldsHelper(path, displayName, contentTypeName, null);
	}

	@Override
	public Dictionary<String, String> importDocumentWithIndexFieldsHelper(String path, String displayName,
			String contentTypeName, String indexFieldsJson) {
		// the definitions of the content type's fields, where the site has the type already
		Map<String, LinkedHashMap<String, String>> definitions = new LinkedHashMap<String, LinkedHashMap<String, String>>();
		Map<String, String> ids = contentTypeIds();
		// An unknown content type is not an error here: without definitions, each index field goes
		// out as Text with its own name as display name.
		if (ids.containsKey(contentTypeName)) {
			for (LinkedHashMap<String, String> field : fields(connector.getWebService().getContentType(ids.get(contentTypeName))))
				definitions.put(field.get("Name"), field);
		}

		List<FieldInformation> fields = new ArrayList<FieldInformation>();
		fields.add(field("ContentType", "Content Type", "Text", contentTypeName));
		fields.add(field("Title", "Title", "Text", displayName));
		if (indexFieldsJson != null) {
			// The parsed value must be a JSON object, or the cast throws ClassCastException; null
			// members are already gone.
			Map<String, Object> values = ((JSON.JsonObject) JSON.parse(indexFieldsJson)).getHashMap();
			for (Map.Entry<String, Object> value : values.entrySet()) {
				LinkedHashMap<String, String> definition = definitions.get(value.getKey());
				IndexFieldDefinition index = new IndexFieldDefinition();
				index.name = value.getKey();
				Object raw = value.getValue();
				// Whole numbers lose their ".0" through BigDecimal, which also avoids exponent
				// form: 42.0 gives "42" and 1.0E7 gives "10000000", while 2.5 stays "2.5" and true
				// gives "true".
				index.fieldValue = raw instanceof Double && (Double) raw % 1 == 0
						? new BigDecimal((Double) raw).toBigInteger().toString() : String.valueOf(raw);
				index.fieldTypeName = definition != null ? definition.get("Type") : "Text";
				index.displayName = definition != null ? definition.get("DisplayName") : value.getKey();
				index.Validate(Locale.getDefault());
				fields.add(field(index.name, index.displayName, index.fieldTypeName, index.fieldValue));
			}
		}

		byte[] data;
		try {
			// The whole file is held in memory to be sent as the Stream parameter.
			data = Files.readAllBytes(new File(path).toPath());
		} catch (IOException e) {
			throw new IllegalArgumentException("Cannot read the uploaded file " + path, e);
		}
		// For library "Documents" and path ".../upload/scan.pdf" the ID is the site URL followed
		// by "Documents/scan.pdf"; the same string is the destination and what trackStatus
		// compares with FileRef.
		String documentId = siteUrl + library + "/" + new File(path).getName();
		long result = connector.getCopyService().copyIntoItems(path, Collections.singletonList(documentId), fields, data);
		// Non-zero means at least one copy was not stored; the code goes into the message.
		if (result != 0)
			throw new IllegalStateException("SharePoint did not store " + documentId + ": " + result);
		Dictionary<String, String> answer = new Hashtable<String, String>();
		answer.put("DocumentId", documentId);
		return answer;
	}

	@Override
	public List<LinkedHashMap<String, String>> indexFieldsForDocumentClassHelper(String contentTypeName, String libraryName) {
		// A null library name falls back to the configured library.
		return fields(connector.getListService().getListContentType(
				libraryName != null ? libraryName : library, contentTypeId(contentTypeName)));
	}

	@Override
	public Dictionary<String, String> trackStatus(String documentIdsJson) {
		List<String> stored = new ArrayList<String>();
		for (Element item : elements(connector.getListService().getListItems(library), "Item"))
			stored.add(item.getAttribute("FileRef"));
		Dictionary<String, String> status = new Hashtable<String, String>();
		// The input must be a JSON array; numeric IDs parse as Doubles, never equal a FileRef
		// string and so report NotFound, and repeated IDs collapse into one key.
		for (Object id : ((JSON.JsonArray) JSON.parse(documentIdsJson)).getArrayList())
			status.put(String.valueOf(id), stored.contains(id) ? "Imported" : "NotFound");
		return status;
	}

	/** The site's content types: name to ID. */
	private Map<String, String> contentTypeIds() {
		Map<String, String> ids = new LinkedHashMap<String, String>();
		for (Element type : elements(connector.getWebService().getContentTypes(), "ContentType"))
			ids.put(type.getAttribute("Name"), type.getAttribute("ID"));
		return ids;
	}

	/**
	 * Each lookup fetches the full content type list again.
	 */
	private String contentTypeId(String name) {
		String id = contentTypeIds().get(name);
		if (id == null)
			throw new IllegalArgumentException("The site has no content type " + name);
		return id;
	}

	/** The Field elements of a content type, each with its attributes. */
	private static List<LinkedHashMap<String, String>> fields(String contentTypeXml) {
		List<LinkedHashMap<String, String>> fields = new ArrayList<LinkedHashMap<String, String>>();
		for (Element field : elements(contentTypeXml, "Field")) {
			LinkedHashMap<String, String> attributes = new LinkedHashMap<String, String>();
			NamedNodeMap map = field.getAttributes();
			for (int i = 0; i < map.getLength(); i++)
				attributes.put(map.item(i).getNodeName(), map.item(i).getNodeValue());
			fields.add(attributes);
		}
		return fields;
	}

	private static List<Element> elements(String xml, String tag) {
		try {
			// getElementsByTagName finds matching elements at any depth, in document order.
			NodeList nodes = DocumentBuilderFactory.newInstance().newDocumentBuilder()
					.parse(new InputSource(new StringReader(xml))).getElementsByTagName(tag);
			List<Element> elements = new ArrayList<Element>();
			for (int i = 0; i < nodes.getLength(); i++)
				elements.add((Element) nodes.item(i));
			return elements;
		} catch (Exception e) {
			throw new IllegalStateException("SharePoint answered no XML: " + xml, e);
		}
	}

	private static FieldInformation field(String name, String displayName, String type, String value) {
		FieldInformation field = new FieldInformation();
		field.internalName = name;
		field.displayName = displayName;
		field.type = type;
		field.value = value;
		return field;
	}
}
