/*
 * Builds a CustomImportSession for batch-1 with one batch field, one index field and two pages,
 * validates the index fields and writes a log line. It then marshals the session with JAXB and
 * checks the XML it produces. Finally it starts KicImportService on a free local port and expects
 * fetching the import port to throw WebServiceException, with no batch recorded for batch-1.
 */
package com.ixleza.imaging.webcontrols.capture.kic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.StringWriter;
import java.net.ServerSocket;
import java.net.URL;
import java.util.LinkedHashMap;
import java.util.Locale;

import javax.xml.bind.JAXBContext;
import javax.xml.ws.WebServiceException;

import org.junit.Test;

import stubs.kic.KicImportService;

/**
 * A batch is built in CustomImportSession, its fields validated, logged and written as the import session
 * XML, then sent through ImportService. It stops at ImportService: its service name is a hidden string (blank),
 * so no port is had and the stand-in imports nothing.
 */
public class KicImportTest {

    @Test
    public void batchIsWrittenAndSendingStopsAtImportService() throws Exception {
        CustomImportSession session = new CustomImportSession();
        session.setBatchID("batch-1");
        BatchTypeBatchField customer = new BatchTypeBatchField();
        customer.name = "Customer";
        session.setBatchFields(new BatchTypeBatchField[] { customer });
        // Values are set by field name, which must match the name given to the field above.
        session.setBatchFieldValues("Customer", "ACME");
        IndexFieldDefinition invoice = new IndexFieldDefinition();
        invoice.name = "InvoiceNo";
        invoice.fieldTypeName = "Text";
        invoice.fieldValue = "4711";
        session.setDocumentIndexFields(new IndexFieldDefinition[] { invoice });
        session.setFieldValue("InvoiceNo", "4711");
        session.addPage("page1.tif");
        session.addPage("page2.tif");

        LinkedHashMap<String, IndexFieldDefinition> fields = new LinkedHashMap<String, IndexFieldDefinition>();
        fields.put(invoice.name, invoice);
        // Fields are passed keyed by name. A Text field holding 4711 passes for Locale.US without
        // throwing.
        IndexFieldDefinitionValidation.validateIndexFields(fields, Locale.US);
        KicLogger log = new KicLogger(null);
        log.writeToAppLog("import batch-1");
        log.dispose();

        StringWriter xml = new StringWriter();
        JAXBContext.newInstance(CustomImportSession.class).createMarshaller().marshal(session, xml);
        String text = xml.toString();
        // The batch ID is written out as the RelativeImageFilePath attribute.
        assertTrue(text, text.contains("RelativeImageFilePath=\"batch-1\""));
        assertTrue(text, text.contains("<BatchField Name=\"Customer\" Value=\"ACME\"/>"));
        assertTrue(text, text.contains("<IndexField Name=\"InvoiceNo\" Value=\"4711\"/>"));
        // Splitting on the page tag yields one more piece than there are tags, so subtracting one
        // counts the pages: 2.
        assertEquals(2, text.split("<Page ImportFileName=").length - 1);

        String address;
        // Port 0 makes the system pick a free port. The socket is closed before the service starts
        // so the service can bind to that port.
        try (ServerSocket s = new ServerSocket(0)) {
            address = "http://127.0.0.1:" + s.getLocalPort() + "/kic/import";
        }
        KicImportService kic = KicImportService.start(address);
        try {
            new ImportService(new URL(address + "?wsdl")).getImportPort();
            fail("ImportService's service name is blank in this snapshot");
        } catch (WebServiceException expected) {
            // A null lookup shows the service received no batch under this ID.
            assertNull(kic.batch("batch-1"));
        } finally {
            kic.stop();
        }
    }
}
