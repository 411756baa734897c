/*
 * Provides a JAX-WS client service for a SOAP web service in the SharePoint SOAP namespace, which
 * hands out WebsSoap port proxies. Service and port qualified names are built from index pairs
 * into a static strings table. The class initializer fills that table before any constructor or
 * getter can run. Each QName takes its namespace URI from the first index and its local part from
 * the second.
 */
package com.ixleza.imaging.webcontrols.capture.sharepoint.serviceproxies;

import com.ixleza.imaging.webcontrols.capture.sharepoint.serviceproxies.webservice.WebsSoap;

import java.net.URL;

import javax.xml.namespace.QName;
import javax.xml.ws.Service;
import javax.xml.ws.WebEndpoint;
import javax.xml.ws.WebServiceClient;
import javax.xml.ws.WebServiceFeature;

@WebServiceClient(name = "Webs", 
                  targetNamespace = "http://schemas.microsoft.com/sharepoint/soap/", 
                  wsdlLocation = "")
public class Webs
    extends Service
{

    
    /**
     * Passes both values straight to Service, for callers that need a service name other than the
     * built-in one.
     */
    public Webs(URL wsdlLocation, QName serviceName) {
        super(wsdlLocation, serviceName);
    }

    public Webs(URL wsdlLocation) {
        // Builds the service name with strings[3] as namespace URI and strings[2] as local part.
        super(wsdlLocation, new QName(strings[3], strings[2]));
    }

    /**
     * 
     * @return
     *     returns WebsSoap
     */
    @WebEndpoint(name = "WebsSoap")
    public WebsSoap getWebsSoap() {
        // getPort returns a dynamic proxy implementing WebsSoap for the port named by strings[5]
        // and strings[4], with default features.
        return super.getPort(new QName(strings[5], strings[4]), WebsSoap.class);
    }

    /**
     * 
     * @param features
     *     A list of {@link javax.xml.ws.WebServiceFeature} to configure on the proxy. Supported features not in the <code>features</code> parameter will have their default values.
     * @return
     *     returns WebsSoap
     */
    @WebEndpoint(name = "WebsSoap")
    public WebsSoap getWebsSoap(WebServiceFeature... features) {
        // Reads the pair strings[1] and strings[0], which differs from the pair the no-argument
        // getter uses.
        return super.getPort(new QName(strings[1], strings[0]), WebsSoap.class, features);
    }

    /**
     * Filled once in the static initializer. Indices 0 through 5 are read in pairs by the
     * constructor and the two getters.
     */
    private static final String[] strings;

    // Decodes the XOR-encoded literals in order.
    static {
        String[] encoded = { "", "", "", "", "", "" };
        String[] strs = new String[encoded.length];
        for (int n = 0; n < encoded.length; n++) {
            char[] tmp_char = encoded[n].toCharArray();
            int i = 0;
            do {
                int key;
                // The key repeats every five characters by position. Position 7, for example, uses
                // key 119 because 7 % 5 = 2.
                switch (i % 5) {
                case 0: key = 46; break;
                case 1: key = 62; break;
                case 2: key = 119; break;
                case 3: key = 78; break;
                default: key = 108;
                }
                tmp_char[i] = (char) (tmp_char[i] ^ key);
                i++;
            } while (i < tmp_char.length);
            // intern() makes each result the canonical pooled String.
            strs[n] = new String(tmp_char).intern();
        }
        strings = strs;
    }

}
