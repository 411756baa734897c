/*
 * Provides a JAX-WS client for the import web service. It is built from a WSDL location and
 * returns ImportPortType proxies bound to a fixed port name. The service and port QNames are built
 * from STRINGS at class load, so the array must be declared above them.
 */
package com.ixleza.imaging.webcontrols.capture.kic;

import com.topcall._2005.solution_wsdl.ImportPortType;

import java.net.URL;

import javax.xml.namespace.QName;
import javax.xml.ws.Service;
import javax.xml.ws.WebEndpoint;
import javax.xml.ws.WebServiceClient;
import javax.xml.ws.WebServiceFeature;

@WebServiceClient(name = "importService", targetNamespace = "http://www.topcall.com/2005/solution.wsdl")
public class ImportService
        extends Service {

    private static final String[] STRINGS = {
            decode(""),
            decode(""),
            decode(""),
            decode("")
    };

    /**
     * Static fields initialize in textual order; if STRINGS came after this line, its entries
     * would still be null, and a null local part makes the QName constructor throw.
     */
    public final static QName SERVICE =
            new QName(STRINGS[0], STRINGS[2]);

    public final static QName ImportPort = new QName(STRINGS[3], STRINGS[1]);

    // strings are stored XOR-encoded with a five-character rolling key
    private static String decode(String s) {
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int k;
            switch (i % 5) {
                case 0:
                    k = 73;
                    break;
                case 1:
                    k = 88;
                    break;
                case 2:
                    k = 36;
                    break;
                case 3:
                    k = 59;
                    break;
                default:
                    k = 117;
                    break;
            }
            chars[i] = (char) (chars[i] ^ k);
        }
        return new String(chars).intern();
    }

    public ImportService(URL wsdlLocation) {
        // Uses the fixed SERVICE name; the other constructor lets callers name a different service
        // in the same WSDL.
        super(wsdlLocation, SERVICE);
    }

    public ImportService(URL wsdlLocation, QName serviceName) {
        super(wsdlLocation, serviceName);
    }

    /**
     * @return returns ImportPortType
     */
    @WebEndpoint(name = "importPort")
    public ImportPortType getImportPort() {
        return super.getPort(ImportPort, ImportPortType.class);
    }

    /**
     * @return returns ImportPortType
     */
    @WebEndpoint(name = "importPort")
    public ImportPortType getImportPort(WebServiceFeature... features) {
        // The given features, such as addressing or MTOM settings, are applied to the returned
        // proxy.
        return super.getPort(ImportPort, ImportPortType.class, features);
    }
}
