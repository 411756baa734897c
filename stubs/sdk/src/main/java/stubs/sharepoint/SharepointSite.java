/*
 * Keeps one in-memory site, and start publishes its three SOAP endpoints. They all read and write
 * the same two maps under the site object's lock: contentTypes, keyed by type name, and libraries,
 * keyed by library name and then by file URL. Copy.copyIntoItems calls store for each destination
 * URL. store takes the type from a non-empty ContentType field, or "Document" when there is none,
 * and gives a new type an ID of 0x0101 followed by an 8-digit hex counter. For each internal name
 * it keeps only the first field seen. Lists and Webs only render XML from these maps, so a type or
 * list shows up only after some file has been stored.
 */
package stubs.sharepoint;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.jws.WebMethod;
import javax.jws.WebParam;
import javax.jws.WebResult;
import javax.jws.WebService;
import javax.xml.ws.Endpoint;

/**
 * Stand-in (SharePoint): a site with the Lists, Copy and Webs SOAP services at
 * {@code <site URL>_vti_bin/Lists.asmx}, {@code Copy.asmx}, {@code Webs.asmx} on this machine. It keeps in memory
 * what Copy stores (a file with its field values, in the library named by the first path segment of the
 * destination under the site URL) and answers from it: a content type is known once a file was stored with it
 * (field "ContentType"), with the fields that came with its files.
 * Start: {@code java stubs.sharepoint.SharepointSite http://127.0.0.1:8090/sites/capture/}
 */
public class SharepointSite {
    static final String NS = "http://schemas.microsoft.com/sharepoint/soap/";

    /** A stored file. */
    public static class Item {
        public final String url;
        public final String contentType;
        public final List<FieldInformation> fields;
        public final byte[] data;

        Item(String url, String contentType, List<FieldInformation> fields, byte[] data) {
            this.url = url;
            this.contentType = contentType;
            this.fields = fields;
            this.data = data;
        }
    }

    static class ContentType {
        final String id;
        final Map<String, FieldInformation> fields = new LinkedHashMap<String, FieldInformation>();

        ContentType(String id) {
            this.id = id;
        }
    }

    private final String siteUrl;
    private final Map<String, ContentType> contentTypes = new LinkedHashMap<String, ContentType>();
    private final Map<String, Map<String, Item>> libraries = new LinkedHashMap<String, Map<String, Item>>();
    private final List<Endpoint> endpoints = new ArrayList<Endpoint>();

    private SharepointSite(String siteUrl) {
        this.siteUrl = siteUrl.endsWith("/") ? siteUrl : siteUrl + "/";
    }

    /** Publishes the three services under the site URL (http://127.0.0.1:port/path/). */
    public static SharepointSite start(String siteUrl) {
        SharepointSite site = new SharepointSite(siteUrl);
        site.endpoints.add(Endpoint.publish(site.siteUrl + "_vti_bin/Lists.asmx", site.new Lists()));
        site.endpoints.add(Endpoint.publish(site.siteUrl + "_vti_bin/Copy.asmx", site.new Copy()));
        site.endpoints.add(Endpoint.publish(site.siteUrl + "_vti_bin/Webs.asmx", site.new Webs()));
        return site;
    }

    public void stop() {
        for (Endpoint e : endpoints)
            e.stop();
    }

    /** The files stored in a library (empty if none). */
    public synchronized List<Item> items(String library) {
        Map<String, Item> items = libraries.get(library);
        return items == null ? new ArrayList<Item>() : new ArrayList<Item>(items.values());
    }

    synchronized void store(String url, List<FieldInformation> fields, byte[] data) {
        if (!url.startsWith(siteUrl))
            throw new IllegalArgumentException("Destination is not in the site " + siteUrl + ": " + url);
        String path = url.substring(siteUrl.length());
        int slash = path.indexOf('/');
        if (slash <= 0 || slash == path.length() - 1)
            throw new IllegalArgumentException("Destination names no library and file: " + url);
        String typeName = "Document";
        for (FieldInformation f : fields) {
            if ("ContentType".equals(f.internalName) && f.value != null && f.value.length() > 0)
                typeName = f.value;
        }
        ContentType type = contentTypes.get(typeName);
        if (type == null) {
            type = new ContentType(String.format("0x0101%08X", contentTypes.size() + 1));
            contentTypes.put(typeName, type);
        }
        for (FieldInformation f : fields) {
            if (!"ContentType".equals(f.internalName) && !type.fields.containsKey(f.internalName))
                type.fields.put(f.internalName, f);
        }
        String library = path.substring(0, slash);
        Map<String, Item> items = libraries.get(library);
        if (items == null) {
            items = new LinkedHashMap<String, Item>();
            libraries.put(library, items);
        }
        items.put(url, new Item(url, typeName, fields, data));
    }

    synchronized String contentTypeXml(String library, String id) {
        for (Map.Entry<String, ContentType> e : contentTypes.entrySet()) {
            if (!e.getValue().id.equals(id))
                continue;
            if (library != null && !hasType(library, e.getKey()))
                break;
            StringBuilder sb = new StringBuilder("<ContentType ID=\"" + id + "\" Name=\"" + xml(e.getKey()) + "\"><Fields>");
            for (FieldInformation f : e.getValue().fields.values())
                sb.append("<Field Name=\"").append(xml(f.internalName)).append("\" DisplayName=\"")
                  .append(xml(f.displayName)).append("\" Type=\"").append(xml(f.type)).append("\"/>");
            return sb.append("</Fields></ContentType>").toString();
        }
        throw new IllegalArgumentException("No content type " + id + (library == null ? "" : " in list " + library));
    }

    private boolean hasType(String library, String typeName) {
        for (Item item : items(library)) {
            if (item.contentType.equals(typeName))
                return true;
        }
        return false;
    }

    static String xml(String s) {
        if (s == null)
            return "";
        return s.replace("&", "&amp;").replace("<", "&lt;").replace("\"", "&quot;");
    }

    @WebService(name = "ListsSoap", serviceName = "Lists", portName = "ListsSoap", targetNamespace = NS)
    public class Lists {
        @WebMethod(operationName = "GetListContentType", action = NS + "GetListContentType")
        @WebResult(name = "GetListContentTypeResult")
        public String getListContentType(@WebParam(name = "listName") String listName,
                                         @WebParam(name = "contentTypeId") String contentTypeId) {
            return contentTypeXml(listName, contentTypeId);
        }

        @WebMethod(operationName = "GetListItems", action = NS + "GetListItems")
        @WebResult(name = "GetListItemsResult")
        public String getListItems(@WebParam(name = "listName") String listName) {
            StringBuilder sb = new StringBuilder("<Items>");
            for (Item item : items(listName))
                sb.append("<Item FileRef=\"").append(xml(item.url)).append("\" ContentType=\"")
                  .append(xml(item.contentType)).append("\"/>");
            return sb.append("</Items>").toString();
        }
    }

    @WebService(name = "CopySoap", serviceName = "Copy", portName = "CopySoap", targetNamespace = NS)
    public class Copy {
        @WebMethod(operationName = "CopyIntoItems", action = NS + "CopyIntoItems")
        @WebResult(name = "CopyIntoItemsResult")
        public long copyIntoItems(@WebParam(name = "SourceUrl") String sourceUrl,
                                  @WebParam(name = "DestinationUrls") List<String> destinationUrls,
                                  @WebParam(name = "Fields") List<FieldInformation> fields,
                                  @WebParam(name = "Stream") byte[] stream) {
            if (destinationUrls == null || destinationUrls.isEmpty() || stream == null)
                throw new IllegalArgumentException("No destination or no file");
            for (String url : destinationUrls)
                store(url, fields == null ? new ArrayList<FieldInformation>() : fields, stream);
            // SharePoint's CopyIntoItems also hands back a Results array with one CopyResult per
            // destination. This stub has no such output, and a bad destination surfaces only as
            // the exception thrown by store.
            return 0;
        }
    }

    @WebService(name = "WebsSoap", serviceName = "Webs", portName = "WebsSoap", targetNamespace = NS)
    public class Webs {
        @WebMethod(operationName = "GetContentTypes", action = NS + "GetContentTypes")
        @WebResult(name = "GetContentTypesResult")
        public String getContentTypes() {
            StringBuilder sb = new StringBuilder("<ContentTypes>");
            synchronized (SharepointSite.this) {
                for (Map.Entry<String, ContentType> e : contentTypes.entrySet())
                    sb.append("<ContentType ID=\"").append(e.getValue().id).append("\" Name=\"")
                      .append(xml(e.getKey())).append("\"/>");
            }
            return sb.append("</ContentTypes>").toString();
        }

        @WebMethod(operationName = "GetContentType", action = NS + "GetContentType")
        @WebResult(name = "GetContentTypeResult")
        public String getContentType(@WebParam(name = "contentTypeId") String contentTypeId) {
            return contentTypeXml(null, contentTypeId);
        }
    }

    public static void main(String[] args) {
        String url = args.length > 0 ? args[0] : "http://127.0.0.1:8090/sites/capture/";
        start(url);
        System.out.println("SharePoint stand-in at " + url + " (Lists, Copy, Webs under _vti_bin/)");
    }
}
