/*
 * Publishes a SOAP endpoint whose Import operation parses the session XML and takes its first
 * Batch element. It requires that element's Page count to equal the number of images sent. It
 * stores the session under RelativeImageFilePath, falling back to Name when that is empty, and
 * refuses empty or repeated names. GetImportSession returns the stored XML.
 */
package stubs.kic;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.jws.WebMethod;
import javax.jws.WebParam;
import javax.jws.WebResult;
import javax.jws.WebService;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.ws.Endpoint;

import org.w3c.dom.Element;
import org.xml.sax.InputSource;

/**
 * Stand-in (KIC import service): a SOAP endpoint on this machine that imports batches. It keeps each import
 * session's XML with the images of its pages, under the batch's RelativeImageFilePath (else its Name), and
 * answers from them. Its WSDL is at {@code <address>?wsdl}.
 * Start: {@code java stubs.kic.KicImportService http://127.0.0.1:8091/kic/import}
 */
@WebService(name = "ImportPortType", serviceName = "importService", portName = "importPort",
        targetNamespace = "http://www.topcall.com/2005/solution.wsdl")
public class KicImportService {

    /** An imported batch. */
    public static class Batch {
        public final String sessionXml;
        public final List<byte[]> pages;

        Batch(String sessionXml, List<byte[]> pages) {
            this.sessionXml = sessionXml;
            this.pages = pages;
        }
    }

    private final Map<String, Batch> batches = new LinkedHashMap<String, Batch>();
    private Endpoint endpoint;

    public static KicImportService start(String address) {
        KicImportService service = new KicImportService();
        service.endpoint = Endpoint.publish(address, service);
        return service;
    }

    @WebMethod(exclude = true)
    public void stop() {
        endpoint.stop();
    }

    @WebMethod(exclude = true)
    public synchronized Batch batch(String name) {
        return batches.get(name);
    }

    @WebMethod(operationName = "Import")
    @WebResult(name = "BatchName")
    public synchronized String importSession(@WebParam(name = "ImportSession") String importSessionXml,
                                             @WebParam(name = "Page") List<byte[]> pages) throws Exception {
        if (pages == null)
            pages = new ArrayList<byte[]>();
        Element session = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new InputSource(new StringReader(importSessionXml))).getDocumentElement();
        Element batch = (Element) session.getElementsByTagName("Batch").item(0);
        if (batch == null)
            throw new IllegalArgumentException("The import session has no batch");
        int pageCount = batch.getElementsByTagName("Page").getLength();
        if (pageCount != pages.size())
            throw new IllegalArgumentException("The batch names " + pageCount + " pages, " + pages.size() + " images came");
        String name = batch.getAttribute("RelativeImageFilePath");
        if (name.length() == 0)
            name = batch.getAttribute("Name");
        if (name.length() == 0 || batches.containsKey(name))
            throw new IllegalArgumentException("The batch needs a new RelativeImageFilePath or Name: '" + name + "'");
        batches.put(name, new Batch(importSessionXml, pages));
        return name;
    }

    @WebMethod(operationName = "GetImportSession")
    @WebResult(name = "ImportSession")
    public synchronized String getImportSession(@WebParam(name = "BatchName") String batchName) {
        Batch batch = batches.get(batchName);
        if (batch == null)
            throw new IllegalArgumentException("No batch " + batchName);
        return batch.sessionXml;
    }

    public static void main(String[] args) {
        String address = args.length > 0 ? args[0] : "http://127.0.0.1:8091/kic/import";
        start(address);
        System.out.println("KIC import stand-in at " + address + " (WSDL: " + address + "?wsdl)");
    }
}
