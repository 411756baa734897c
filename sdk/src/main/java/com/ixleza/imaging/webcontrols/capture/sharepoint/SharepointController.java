package com.ixleza.imaging.webcontrols.capture.sharepoint;

import java.util.Dictionary;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * What the SharePoint capture handler asks of the SharePoint site.
 */
public interface SharepointController {
    /** Names of the site's content types. */
    List<String> getContentTypeList();

    /** The fields of a site content type, each as its attributes (Name, DisplayName, Type). */
    List<LinkedHashMap<String, String>> getContentTypeDescription(String contentType);

    /** Stores the file in the document library with its display name and content type. */
    Dictionary<String, String> importDocument(String path, String displayName, String contentTypeName);

    /** As {@link #importDocument}, with index field values given as a JSON object (name: value). */
    Dictionary<String, String> importDocumentWithIndexFieldsHelper(String path, String displayName,
                                                                   String contentTypeName, String indexFieldsJson);

    /** The visible fields of a content type of a library, each as its attributes. */
    List<LinkedHashMap<String, String>> indexFieldsForDocumentClassHelper(String contentTypeName, String libraryName);

    /** For each document id of the JSON array (as importDocument returned it), whether the library holds it. */
    Dictionary<String, String> trackStatus(String documentIdsJson);
}
