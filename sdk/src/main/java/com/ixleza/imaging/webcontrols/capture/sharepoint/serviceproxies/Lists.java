package com.ixleza.imaging.webcontrols.capture.sharepoint.serviceproxies;

import com.ixleza.imaging.webcontrols.capture.sharepoint.serviceproxies.listservice.ListsSoap;

import java.net.URL;

import javax.xml.namespace.QName;
import javax.xml.ws.Service;
import javax.xml.ws.WebEndpoint;
import javax.xml.ws.WebServiceClient;
import javax.xml.ws.WebServiceFeature;

/**
 * This proxy file is meant to access the Sharepoint "Lists" web service
 */
@WebServiceClient(name = "Lists",targetNamespace = "http://schemas.microsoft.com/sharepoint/soap/", wsdlLocation = "")
public class Lists extends Service
{
    //Plain text strings
    private static final String[] strings;

    // Each string is stored XOR-ed with a repeating five-value key
    static
    {
        String[] encrypted = { "", "", "", "", "", "" };
        String[] strArray = new String[6];
        for (int i = 0; i < encrypted.length; i++)
        {
            char[] strchars = encrypted[i].toCharArray();
            for (int x = 0; x < strchars.length; x++)
            {
                int xorPower;
                switch (x % 5)
                {
                    case 0:
                        xorPower = 8;
                        break;
                    case 1:
                        xorPower = 104;
                        break;
                    case 2:
                        xorPower = 13;
                        break;
                    case 3:
                        xorPower = 72;
                        break;
                    default:
                        xorPower = 36;
                        break;
                }
                strchars[x] = (char) (strchars[x] ^ xorPower);
            }
            strArray[i] = new String(strchars).intern();
        }
        strings = strArray;
    }

    public Lists(URL wsdlLocation, QName serviceName)
    {
        super(wsdlLocation, serviceName);
    }

    /**
     * Creates the Lists service from the given WSDL location
     *
     * @param wsdlLocaltion Location of the service WSDL
     */
    public Lists(URL wsdlLocaltion)
    {
        super(wsdlLocaltion, new QName(strings[4], strings[5]));
    }

    /**
     *
     * @return returns ListsSoap
     */
    @WebEndpoint(name = "ListsSoap")
    public ListsSoap getListsSoap()
    {
        return super.getPort(new QName(strings[0], strings[1]), ListsSoap.class);
    }

    /**
     *
     * @param features
     * A list of {@link javax.xml.ws.WebServiceFeature} to configure on the proxy.  Supported features not in the <code>features</code> parameter will have their default values.
     * @return
     *     returns ListsSoap
     */
    @WebEndpoint(name = "ListsSoap")
    public ListsSoap getListsSoap(WebServiceFeature... features)
    {
        return super.getPort(new QName(strings[2], strings[3]), ListsSoap.class, features);
    }
}
